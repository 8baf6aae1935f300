// Text effects (TextEffectManager) and the tunnel travel of WormHole.
#ifndef EFFECTS_H
#define EFFECTS_H

#include <jni.h>

#include <string>
#include <vector>

struct TextEffect
{
	enum Kind { TYPEWRITER, ZOOM_IN };

	int id;
	Kind kind;
	std::string text;
	float x;
	float y;
	int align;
	// ms the effect takes to show in full: typing all characters, or zooming in
	float duration;
	// ms since creation, 20 per update
	float age;

	// The part of the text shown at the effect's age.
	std::string visibleText() const;
};

struct TextEffects
{
	int nextId = 1;
	std::vector<TextEffect> effects;

	// Returns the new effect's id, above 0.
	int create(TextEffect::Kind kind, const std::string &text, float x, float y, int align, float duration);
	void remove(int id);
};

// The effects of a TextEffectManager object, made on first use.
TextEffects *textEffectsOf(JNIEnv *env, jobject manager);

#endif
