// The game grid: a level's items on 6x9 cells, the item bar of movable pieces, the beams and the
// player's touches. Game.loadLevel fills it (game.cpp), the Grid natives run it (grid.cpp).
#ifndef GRID_H
#define GRID_H

#include <jni.h>

#include <string>
#include <vector>

// Item types, as Cell.ITEM_*.
enum ItemType
{
	ITEM_NONE = -1,
	ITEM_BLOCKER, ITEM_EMITTER, ITEM_MIRROR, ITEM_DOUBLE_MIRROR, ITEM_MIXER, ITEM_SPLITTER,
	ITEM_XFORK, ITEM_YFORK, ITEM_YFORK3WAY, ITEM_TFORKBASE, ITEM_TFORKSIDES, ITEM_PRISM,
	ITEM_TARGET, ITEM_BOMB, ITEM_ONEWAY, ITEM_BONUS_POINTS, ITEM_BONUS_TIME, ITEM_COUNT
};

// Grid geometry, as Constants: 6x9 cells of 45 px with the top-left corner at (26, 26).
const int GRID_WIDTH = 6;
const int GRID_HEIGHT = 9;
const int CELL_SIZE = 45;
const int GRID_POS = 26;

// The item bar: up to four slots of 45 px from (62, 434), between the Menu button (28, 450) and
// the Switch button (275, 450).
const int BAR_SLOTS = 4;
const int BAR_X = 62;
const int BAR_Y = 434;

struct Item
{
	int type = ITEM_NONE;
	// Constants.ROT0..ROT315: 0 right, 2 down, 4 left, 6 up
	int dir = 0;
	// bits: red 1, green 2, blue 4
	int colour = 0;
	// the item bar slot a movable piece came from, -1 for a fixed item
	int slot = -1;
	// targets: lit by the beams
	bool lit = false;
};

struct BarSlot
{
	int type;
	int dir;
	int colour;
	int count;
};

struct Level
{
	int parTime = 0;
	bool switchLevel = false;
	std::vector<std::pair<int, Item>> items; // cell index (row * GRID_WIDTH + col) and item
	std::vector<BarSlot> bar;
};

// Parses the level pack (res/drawable/lvll.dat, its format is described in game.cpp).
std::vector<Level> parseLevels(const std::string &text);

struct Grid
{
	jobject game = nullptr; // global reference, for the callbacks
	Item cells[GRID_WIDTH * GRID_HEIGHT];
	std::vector<BarSlot> bar;
	bool switchLevel = false;
	bool emittersOn = false;
	bool locked = false;
	bool won = false;
	int gridState = 0;
	int itemBarTransition = 0;
	int bombArrowsTimer = 0;

	// the bar slot chosen to place, -1 for none
	int selectedSlot = -1;
	// the touch in progress: where it began, and whether it drags a piece
	float downX = 0, downY = 0;
	int downCell = -1;
	int downSlot = -1;
	bool dragging = false;

	// the colours that reached each cell, by the direction the beam travelled
	int beams[GRID_WIDTH * GRID_HEIGHT][8];

	void load(JNIEnv *env, jobject gameObj, const Level &level);
	void reset();
	void touch(JNIEnv *env, int type, float x, float y);
	// Traces the beams, lights the targets, collects bonuses and raises or lowers the danger
	// (raising it only while playing). Returns whether every target is lit.
	bool evaluate(JNIEnv *env, bool dangerShown, bool playing);
	void trace();
};

// The grid of a Grid object's mNativeData.
Grid *gridFromHandle(int handle);

// Calls a void method of the Game; false when it threw.
bool callGame(JNIEnv *env, jobject game, const char *name, const char *signature, ...);

// Bonuses collected on the level being played, for the score.
struct LevelStats
{
	int parTime = 0;
	int bonusPoints = 0;
	int bonusTimes = 0;
	int score = 0;
};

LevelStats &levelStats();

#endif
