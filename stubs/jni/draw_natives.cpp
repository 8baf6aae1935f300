// STAND-IN: the drawing natives. There is no GL on this host (Robolectric), so these natives draw
// nothing; those that nothing calls (drawBackground, drawCharBuf) are left out. The only thing they
// keep is the text they are asked to draw in a frame, which the host reads through DrawLog to show
// what is on screen. The game's own native logic lives in src/main/jni; these functions only ever
// read it.
#include "effects.h"
#include "native.h"

static std::mutex sLogLock;
static std::vector<std::string> sDrawnTexts;

static void logText(const std::string &text)
{
	std::lock_guard<std::mutex> lock(sLogLock);
	sDrawnTexts.push_back(text);
}

extern "C" JNIEXPORT jobjectArray JNICALL Java_com_obletec_free_DrawLog_texts(JNIEnv *env, jclass)
{
	std::lock_guard<std::mutex> lock(sLogLock);
	jclass stringClass = env->FindClass("java/lang/String");
	jobjectArray result = env->NewObjectArray((jsize) sDrawnTexts.size(), stringClass, nullptr);
	for (size_t i = 0; i < sDrawnTexts.size(); i++) {
		jstring text = env->NewStringUTF(sDrawnTexts[i].c_str());
		env->SetObjectArrayElement(result, (jsize) i, text);
		env->DeleteLocalRef(text);
	}
	return result;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_DrawLog_clear(JNIEnv *, jclass)
{
	std::lock_guard<std::mutex> lock(sLogLock);
	sDrawnTexts.clear();
}

// ------------------------------ RenderManager ------------------------------

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_drawImageTransform(JNIEnv *, jobject,
		jint, jobject) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_drawImageTransform2(JNIEnv *, jobject,
		jint, jobject, jobject, jobject) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_nativeDrawTileTransform(JNIEnv *, jobject,
		jint, jint, jobject) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_drawText(JNIEnv *env, jobject,
		jobject, jint, jstring text, jint, jint)
{
	logText(toStdString(env, text));
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_drawAnim(JNIEnv *, jobject,
		jint, jint, jint, jint, jint) {}

// ------------------------------- the others --------------------------------

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uicontrols_HTrackBar_render(JNIEnv *, jobject,
		jobject, jint, jint, jint, jint, jint, jfloat, jfloat, jfloat, jboolean) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uicontrols_StarField_nativeInitStarField(JNIEnv *, jobject,
		jint, jint, jint, jint, jint) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uicontrols_StarField_nativeDestroyStarField(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uicontrols_StarField_nativeUpdate(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uicontrols_StarField_nativeRender(JNIEnv *, jobject,
		jobject, jint) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uicontrols_StarField_nativeSetCurrentNebula(JNIEnv *, jobject,
		jint) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_MainMenu_initMMTunnel(JNIEnv *, jobject,
		jfloat, jfloat, jfloat, jfloat) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_MainMenu_updateMMTunnel(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_MainMenu_renderMMTunnel(JNIEnv *, jobject,
		jobject, jint) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_MainMenu_releaseMMTunnel(JNIEnv *, jobject) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_GridRender_init(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_GridRender_free(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_GridRender_update(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_GridRender_render(JNIEnv *, jobject,
		jobject, jint) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_ParticleSystem_free(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_ParticleSystem_update(JNIEnv *, jobject) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_ParticleSystem_render(JNIEnv *, jobject,
		jobject, jboolean) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_ParticleSystem_createShockwave(JNIEnv *, jobject,
		jint, jint, jint, jfloat, jint, jint) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_ParticleSystem_createParticles(JNIEnv *, jobject,
		jint, jint, jint, jint) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_ParticleSystem_createBeat(JNIEnv *, jobject,
		jint, jint, jint, jint) {}
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_ParticleSystem_createEcstatic(JNIEnv *, jobject,
		jint, jint, jint, jint, jint) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_renderNative(JNIEnv *, jobject,
		jobject, jlong, jfloat) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_Game_renderBlackhole(JNIEnv *, jobject,
		jobject, jint, jfloat, jfloat, jfloat) {}

// The level clock, as "Time 01:05".
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_Game_renderGameTime(JNIEnv *env, jobject,
		jobject, jobject, jint, jstring timerStr, jint time, jint, jint, jint)
{
	logText(toStdString(env, timerStr) + " " + formatClock(time));
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_Game_renderScoreScreen(JNIEnv *, jobject,
		jobject, jint, jint, jint, jint) {}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_TextEffectManager_render(JNIEnv *env, jobject obj,
		jobject)
{
	for (const TextEffect &effect : textEffectsOf(env, obj)->effects)
		logText(effect.visibleText());
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_WormHole_render(JNIEnv *, jobject) {}
