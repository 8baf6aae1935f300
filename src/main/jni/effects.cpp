#include "effects.h"
#include "native.h"

#include <algorithm>

static const float ZOOM_IN_DURATION = 500.0f;

static HandleTable<TextEffects> sTextEffects;

std::string TextEffect::visibleText() const
{
	if (kind == ZOOM_IN || age >= duration)
		return text;
	size_t shown = (size_t) (text.size() * age / duration);
	return text.substr(0, shown);
}

int TextEffects::create(TextEffect::Kind kind, const std::string &text, float x, float y, int align, float duration)
{
	TextEffect effect { nextId++, kind, text, x, y, align, duration, 0.0f };
	effects.push_back(effect);
	return effect.id;
}

void TextEffects::remove(int id)
{
	effects.erase(std::remove_if(effects.begin(), effects.end(),
			[id](const TextEffect &effect) { return effect.id == id; }), effects.end());
}

TextEffects *textEffectsOf(JNIEnv *env, jobject manager)
{
	TextEffects *effects = sTextEffects.get(getIntField(env, manager, "mNativeData"));
	if (effects == nullptr) {
		effects = new TextEffects();
		setIntField(env, manager, "mNativeData", sTextEffects.add(effects));
	}
	return effects;
}

// ---------------------------- TextEffectManager ----------------------------

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_TextEffectManager_update(JNIEnv *env, jobject obj)
{
	for (TextEffect &effect : textEffectsOf(env, obj)->effects)
		effect.age += 20.0f;
}

// The typewriter types the text in over trajectory ms.
extern "C" JNIEXPORT jint JNICALL Java_com_obletec_free_game_uieffects_TextEffectManager_createTextTypewriter(JNIEnv *env,
		jobject obj, jobject, jint, jstring text, jfloat x, jfloat y, jint alpha, jfloat trajectory)
{
	return textEffectsOf(env, obj)->create(TextEffect::TYPEWRITER, toStdString(env, text), x, y, alpha, trajectory);
}

extern "C" JNIEXPORT jint JNICALL Java_com_obletec_free_game_uieffects_TextEffectManager_createTextZoomIn(JNIEnv *env,
		jobject obj, jobject, jint, jstring text, jfloat x, jfloat y, jint alpha)
{
	return textEffectsOf(env, obj)->create(TextEffect::ZOOM_IN, toStdString(env, text), x, y, alpha, ZOOM_IN_DURATION);
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_TextEffectManager_deleteTextEffect(JNIEnv *env,
		jobject obj, jint id)
{
	textEffectsOf(env, obj)->remove(id);
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_TextEffectManager_deleteAllEffects(JNIEnv *env, jobject obj)
{
	textEffectsOf(env, obj)->effects.clear();
}

// --------------------------------- WormHole --------------------------------

// The tunnel the level-won screen travels through. One exists at a time and it owns no memory,
// so its state is kept here and free() has nothing to release.
static float sTravelRatio;

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_WormHole_init(JNIEnv *, jobject, jint)
{
	sTravelRatio = 0.0f;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_WormHole_free(JNIEnv *, jobject)
{
}

// Each update travels speed * 100 percent of what is left, plus a minimum step, so the ratio
// reaches 100.
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_WormHole_update(JNIEnv *, jobject, jfloat speed)
{
	sTravelRatio += (100.0f - sTravelRatio) * speed + 0.1f;
	if (sTravelRatio > 100.0f)
		sTravelRatio = 100.0f;
}

extern "C" JNIEXPORT jfloat JNICALL Java_com_obletec_free_game_uieffects_WormHole_getTravelRatio(JNIEnv *, jobject)
{
	return sTravelRatio;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_uieffects_WormHole_reset(JNIEnv *, jobject)
{
	sTravelRatio = 0.0f;
}
