#include "native.h"
#include "resources.h"

#include <cstdlib>

static HandleTable<Image> sImages;
static HandleTable<Sprite> sSprites;
static HandleTable<Font> sFonts;

static std::mutex sBindsLock;
static std::map<int, int> sTextureBinds;

// ---------------------------------- Image ----------------------------------

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_Image_load(JNIEnv *env, jobject obj,
		jint textureId, jint width, jint height, jint texturesWidth, jint texturesHeight)
{
	Image *image = new Image { textureId, width, height, texturesWidth, texturesHeight };
	setIntField(env, obj, "mNativeData", sImages.add(image));
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_Image_free(JNIEnv *env, jobject obj)
{
	delete sImages.remove(getIntField(env, obj, "mNativeData"));
	setIntField(env, obj, "mNativeData", 0);
}

// ---------------------------------- Sprite ---------------------------------

// The tiles of every sprite are in one stored text file, res/drawable/imgz.dat:
//   sprite NAME                      opens the tiles of the sprite registered as NAME
//   ID X Y WIDTH HEIGHT CX CY        one tile: its rectangle in the sprite's image, top-left at
//                                    X, Y, and its pivot CX, CY relative to that corner
// Lines starting with '#' are comments.
extern "C" JNIEXPORT jboolean JNICALL Java_com_obletec_free_rendering_Sprite_load(JNIEnv *env, jobject obj,
		jobject fd, jlong offset, jlong size, jstring spriteName, jint memoryId)
{
	std::string text;
	if (!readFileDescriptor(env, fd, offset, size, text))
		return JNI_FALSE;

	std::string name = toStdString(env, spriteName);
	Sprite *sprite = new Sprite();
	sprite->image = memoryId;
	bool found = false, inside = false;
	for (const auto &line : splitDataLines(text)) {
		if (line[0] == "sprite") {
			inside = line.size() > 1 && line[1] == name;
			found = found || inside;
		} else if (inside && line.size() >= 7) {
			Tile tile;
			tile.offX = atoi(line[1].c_str());
			tile.offY = atoi(line[2].c_str());
			tile.width = atoi(line[3].c_str());
			tile.height = atoi(line[4].c_str());
			tile.centerX = atoi(line[5].c_str());
			tile.centerY = atoi(line[6].c_str());
			sprite->tiles[atoi(line[0].c_str())] = tile;
		}
	}
	if (!found) {
		delete sprite;
		return JNI_FALSE;
	}
	setIntField(env, obj, "mNativeData", sSprites.add(sprite));
	return JNI_TRUE;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_Sprite_free(JNIEnv *env, jobject obj)
{
	delete sSprites.remove(getIntField(env, obj, "mNativeData"));
	setIntField(env, obj, "mNativeData", 0);
}

extern "C" JNIEXPORT jboolean JNICALL Java_com_obletec_free_rendering_Sprite_getTile(JNIEnv *env, jobject obj,
		jobject tileObj, jint id)
{
	Sprite *sprite = sSprites.get(getIntField(env, obj, "mNativeData"));
	if (sprite == nullptr)
		return JNI_FALSE;
	auto it = sprite->tiles.find(id);
	if (it == sprite->tiles.end())
		return JNI_FALSE;

	const Tile &tile = it->second;
	setIntField(env, tileObj, "mOffX", tile.offX);
	setIntField(env, tileObj, "mOffY", tile.offY);
	setIntField(env, tileObj, "mWidth", tile.width);
	setIntField(env, tileObj, "mHeight", tile.height);
	setIntField(env, tileObj, "mCenterX", tile.centerX);
	setIntField(env, tileObj, "mCenterY", tile.centerY);
	setIntField(env, tileObj, "mTransform", 0);
	return JNI_TRUE;
}

// ----------------------------------- Font ----------------------------------

// Glyph metrics of a bitmap font, a stored text file (res/drawable/fon0fnt.dat, fon1fnt.dat):
//   ascent N                         the line height in pixels
//   CODE X Y WIDTH HEIGHT ADVANCE    one glyph: its character code, its cell in the font image
//                                    and how far the pen moves after it
// Lines starting with '#' are comments.
extern "C" JNIEXPORT jboolean JNICALL Java_com_obletec_free_rendering_Font_load(JNIEnv *env, jobject obj,
		jobject fd, jlong dataOffset, jlong dataLength, jfloat relativeToWidth, jfloat relativeToHeight,
		jfloat textureWidth, jfloat textureHeight)
{
	std::string text;
	if (!readFileDescriptor(env, fd, dataOffset, dataLength, text))
		return JNI_FALSE;

	Font *font = new Font();
	font->ascent = 0;
	font->imageWidth = relativeToWidth;
	font->imageHeight = relativeToHeight;
	font->textureWidth = textureWidth;
	font->textureHeight = textureHeight;
	for (const auto &line : splitDataLines(text)) {
		if (line[0] == "ascent" && line.size() > 1) {
			font->ascent = atoi(line[1].c_str());
		} else if (line.size() >= 6) {
			Glyph glyph;
			glyph.x = atoi(line[1].c_str());
			glyph.y = atoi(line[2].c_str());
			glyph.width = atoi(line[3].c_str());
			glyph.height = atoi(line[4].c_str());
			glyph.advance = atoi(line[5].c_str());
			font->glyphs[atoi(line[0].c_str())] = glyph;
		}
	}
	if (font->glyphs.empty()) {
		delete font;
		return JNI_FALSE;
	}
	setIntField(env, obj, "mNativeTiles", sFonts.add(font));
	setIntField(env, obj, "mAscent", font->ascent);
	setIntField(env, obj, "mCharCount", (int) font->glyphs.size());
	return JNI_TRUE;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_Font_free(JNIEnv *env, jobject obj)
{
	delete sFonts.remove(getIntField(env, obj, "mNativeTiles"));
	setIntField(env, obj, "mNativeTiles", 0);
}

// A character the font lacks is as wide as '?'. Every character also moves by the font's
// mHPadding, which may be negative.
static int charWidth(const Font *font, int symbol, int padding)
{
	auto it = font->glyphs.find(symbol);
	if (it == font->glyphs.end())
		it = font->glyphs.find('?');
	return (it == font->glyphs.end() ? 0 : it->second.advance) + padding;
}

extern "C" JNIEXPORT jint JNICALL Java_com_obletec_free_rendering_Font_getCharWidth(JNIEnv *env, jobject obj, jint symbol)
{
	Font *font = sFonts.get(getIntField(env, obj, "mNativeTiles"));
	if (font == nullptr)
		return 0;
	return charWidth(font, symbol, getIntField(env, obj, "mHPadding"));
}

extern "C" JNIEXPORT jint JNICALL Java_com_obletec_free_rendering_Font_getStringWidth(JNIEnv *env, jobject obj, jstring text)
{
	Font *font = sFonts.get(getIntField(env, obj, "mNativeTiles"));
	if (font == nullptr || text == nullptr)
		return 0;
	int padding = getIntField(env, obj, "mHPadding");
	jsize length = env->GetStringLength(text);
	const jchar *chars = env->GetStringChars(text, nullptr);
	int width = 0;
	for (jsize i = 0; i < length; i++)
		width += charWidth(font, chars[i], padding);
	env->ReleaseStringChars(text, chars);
	return width;
}

// ------------------------------ RenderManager ------------------------------

// Image.load binds each image's GL texture to its resource id; draws look the texture up by that
// id. A re-created surface drops the binds, and reloaded images bind their new textures.
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_init(JNIEnv *, jobject)
{
	std::lock_guard<std::mutex> lock(sBindsLock);
	sTextureBinds.clear();
}

// The binds belong to the surface, not to one RenderManager: an instance finalized after a
// relaunch leaves them to the one in use.
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_free(JNIEnv *, jobject)
{
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_bindTextureToRes(JNIEnv *, jobject,
		jint resourceType, jint textureId)
{
	std::lock_guard<std::mutex> lock(sBindsLock);
	sTextureBinds[resourceType] = textureId;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_rendering_RenderManager_resetTextureBinds(JNIEnv *, jobject)
{
	std::lock_guard<std::mutex> lock(sBindsLock);
	sTextureBinds.clear();
}
