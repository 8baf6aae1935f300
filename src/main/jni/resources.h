// Native side of the rendering resources: images, sprites, fonts and the texture binds of
// RenderManager.
#ifndef RESOURCES_H
#define RESOURCES_H

#include <map>

struct Image
{
	int textureResId;
	int width;
	int height;
	int textureWidth;
	int textureHeight;
};

struct Tile
{
	int offX;
	int offY;
	int width;
	int height;
	int centerX;
	int centerY;
};

struct Sprite
{
	int image;
	std::map<int, Tile> tiles;
};

struct Glyph
{
	int x;
	int y;
	int width;
	int height;
	int advance;
};

struct Font
{
	int ascent;
	std::map<int, Glyph> glyphs;
	float imageWidth;
	float imageHeight;
	float textureWidth;
	float textureHeight;
};

#endif
