#include "grid.h"
#include "native.h"

#include <cmath>
#include <cstdarg>
#include <cstring>

static HandleTable<Grid> sGrids;

// Game.playSound ids
static const int SOUND_BLAST = 0;
static const int SOUND_IMPACT = 1;
static const int SOUND_BEAM = 2;
static const int SOUND_ROTATE = 3;
// the second rotate sound: a piece placed, moved or put back
static const int SOUND_PLACE = 4;

static const int GAME_STATE_INGAME = 0;
static const int GAME_STATE_WIN_LEVEL = 2;
static const int GAME_STATE_LOSE_LEVEL = 6;
static const int GRID_STATE_ACTIVE = 1;

// TouchType
static const int TOUCH_BEGAN = 0;
static const int TOUCH_MOVED = 1;
static const int TOUCH_ENDED = 2;

// a touch that moves further than this drags the piece under it
static const float DRAG_DISTANCE = 10.0f;

static const int DX[8] = { 1, 1, 0, -1, -1, -1, 0, 1 };
static const int DY[8] = { 0, 1, 1, 1, 0, -1, -1, -1 };

static int turn(int dir, int by)
{
	return ((dir + by) % 8 + 8) % 8;
}

Grid *gridFromHandle(int handle)
{
	return sGrids.get(handle);
}

static Grid *gridOf(JNIEnv *env, jobject gridObj)
{
	return sGrids.get(getIntField(env, gridObj, "mNativeData"));
}

bool callGame(JNIEnv *env, jobject game, const char *name, const char *signature, ...)
{
	if (game == nullptr)
		return false;
	jclass cls = env->GetObjectClass(game);
	jmethodID method = env->GetMethodID(cls, name, signature);
	env->DeleteLocalRef(cls);
	if (method == nullptr)
		return false;
	va_list args;
	va_start(args, signature);
	env->CallVoidMethodV(game, method, args);
	va_end(args);
	return !env->ExceptionCheck();
}

static int cellAt(float x, float y)
{
	if (x < GRID_POS || y < GRID_POS)
		return -1;
	int col = (int) ((x - GRID_POS) / CELL_SIZE);
	int row = (int) ((y - GRID_POS) / CELL_SIZE);
	if (col >= GRID_WIDTH || row >= GRID_HEIGHT)
		return -1;
	return row * GRID_WIDTH + col;
}

static int slotAt(float x, float y, int slots)
{
	if (x < BAR_X || y < BAR_Y || y >= BAR_Y + CELL_SIZE)
		return -1;
	int slot = (int) ((x - BAR_X) / CELL_SIZE);
	return slot < slots ? slot : -1;
}

// -------------------------------- the level --------------------------------

void Grid::load(JNIEnv *env, jobject gameObj, const Level &level)
{
	reset();
	switchLevel = level.switchLevel;
	bar = level.bar;
	bool seen[ITEM_COUNT] = {};
	for (const auto &placed : level.items) {
		cells[placed.first] = placed.second;
		seen[placed.second.type] = true;
	}
	for (const BarSlot &slot : bar)
		seen[slot.type] = true;
	for (int type = 0; type < ITEM_COUNT; type++) {
		if (seen[type] && !callGame(env, gameObj, "AddToIngameHelpItemStates", "(I)V", type))
			return;
	}
}

void Grid::reset()
{
	for (Item &item : cells)
		item = Item();
	bar.clear();
	switchLevel = false;
	emittersOn = false;
	won = false;
	selectedSlot = -1;
	downCell = -1;
	downSlot = -1;
	dragging = false;
	memset(beams, 0, sizeof(beams));
}

// --------------------------------- touches ---------------------------------

// Tap a bar piece, then an empty cell to place it there. Tap a placed piece to turn it 45 degrees
// clockwise. Drag a placed piece to an empty cell to move it, or off the grid to put it back in
// its bar slot. Fixed items do not move.
void Grid::touch(JNIEnv *env, int type, float x, float y)
{
	int cell = cellAt(x, y);
	int slot = slotAt(x, y, (int) bar.size());

	if (type == TOUCH_BEGAN) {
		downX = x;
		downY = y;
		downCell = cell;
		downSlot = slot;
		dragging = false;
	} else if (type == TOUCH_MOVED) {
		if (downCell >= 0 && cells[downCell].slot >= 0 && hypotf(x - downX, y - downY) > DRAG_DISTANCE)
			dragging = true;
	} else if (type == TOUCH_ENDED) {
		if (dragging) {
			bool moved = true;
			if (cell < 0) {
				bar[cells[downCell].slot].count++;
				cells[downCell] = Item();
			} else if (cells[cell].type == ITEM_NONE) {
				cells[cell] = cells[downCell];
				cells[downCell] = Item();
			} else {
				moved = false;
			}
			if (moved)
				callGame(env, game, "playSound", "(I)V", SOUND_PLACE);
		} else if (slot >= 0 && slot == downSlot) {
			selectedSlot = (selectedSlot == slot || bar[slot].count == 0) ? -1 : slot;
		} else if (cell >= 0 && cell == downCell) {
			Item &item = cells[cell];
			if (item.type == ITEM_NONE && selectedSlot >= 0) {
				BarSlot &from = bar[selectedSlot];
				item.type = from.type;
				item.dir = from.dir;
				item.colour = from.colour;
				item.slot = selectedSlot;
				from.count--;
				selectedSlot = -1;
				callGame(env, game, "playSound", "(I)V", SOUND_PLACE);
			} else if (item.slot >= 0) {
				item.dir = turn(item.dir, 1);
				callGame(env, game, "playSound", "(I)V", SOUND_ROTATE);
			}
		}
		downCell = -1;
		downSlot = -1;
		dragging = false;
	} else {
		downCell = -1;
		downSlot = -1;
		dragging = false;
	}
}

// ---------------------------------- beams ----------------------------------

// The directions a beam leaves an item in, travelling in dir into it; none when it stops there.
// The rules are the help pages' (str_help_page01..16).
static int exits(const Item &item, int dir, int out[3])
{
	int r = item.dir;
	int side = turn(dir, -r);
	switch (item.type) {
	case ITEM_NONE:
	case ITEM_BONUS_POINTS:
	case ITEM_BONUS_TIME:
		out[0] = dir;
		return 1;
	case ITEM_MIRROR:
		// the face looks towards r: a beam coming at it is reflected, one along the edge passes,
		// one from the back stops
		if (side == 3 || side == 4 || side == 5) {
			out[0] = turn(2 * r + 4, -dir);
			return 1;
		}
		if (side == 2 || side == 6) {
			out[0] = dir;
			return 1;
		}
		return 0;
	case ITEM_DOUBLE_MIRROR:
		out[0] = turn(2 * r + 4, -dir);
		return 1;
	case ITEM_SPLITTER:
		out[0] = turn(2 * r + 4, -dir);
		out[1] = dir;
		return out[0] == dir ? 1 : 2;
	case ITEM_XFORK:
		out[0] = turn(dir, -1);
		out[1] = turn(dir, 1);
		return 2;
	case ITEM_YFORK:
	case ITEM_YFORK3WAY:
	case ITEM_TFORKBASE:
		// fed into the stem: the beam travels in the fork's direction
		if (dir != r)
			return 0;
		if (item.type == ITEM_TFORKBASE) {
			out[0] = turn(r, -2);
			out[1] = turn(r, 2);
			return 2;
		}
		out[0] = turn(r, -1);
		out[1] = turn(r, 1);
		out[2] = r;
		return item.type == ITEM_YFORK3WAY ? 3 : 2;
	case ITEM_TFORKSIDES:
		// along the bar, across the stem: on it goes and out through the stem too
		if (side != 2 && side != 6)
			return 0;
		out[0] = dir;
		out[1] = turn(r, 4);
		return 2;
	case ITEM_ONEWAY:
		if (dir != r)
			return 0;
		out[0] = dir;
		return 1;
	default:
		// blocker, emitter, target, bomb; the prism and the mixer are traced apart
		return 0;
	}
}

// Follows every beam from the emitters, cell by cell, until none adds a colour anywhere: colours
// only ever add up, so it ends.
void Grid::trace()
{
	struct Ray
	{
		int col, row, dir, colour;
	};
	std::vector<Ray> rays;
	memset(beams, 0, sizeof(beams));
	if (emittersOn) {
		for (int i = 0; i < GRID_WIDTH * GRID_HEIGHT; i++) {
			const Item &item = cells[i];
			if (item.type == ITEM_EMITTER)
				rays.push_back({ i % GRID_WIDTH + DX[item.dir], i / GRID_WIDTH + DY[item.dir], item.dir, item.colour });
		}
	}

	auto send = [&rays](int col, int row, int dir, int colour) {
		if (colour != 0)
			rays.push_back({ col + DX[dir], row + DY[dir], dir, colour });
	};
	while (!rays.empty()) {
		Ray ray = rays.back();
		rays.pop_back();
		if (ray.col < 0 || ray.col >= GRID_WIDTH || ray.row < 0 || ray.row >= GRID_HEIGHT)
			continue;
		int index = ray.row * GRID_WIDTH + ray.col;
		int added = ray.colour & ~beams[index][ray.dir];
		if (added == 0)
			continue;
		beams[index][ray.dir] |= added;

		const Item &item = cells[index];
		if (item.type == ITEM_PRISM) {
			send(ray.col, ray.row, turn(ray.dir, -1), added & 1);
			send(ray.col, ray.row, ray.dir, added & 2);
			send(ray.col, ray.row, turn(ray.dir, 1), added & 4);
		} else if (item.type == ITEM_MIXER) {
			int sum = 0;
			for (int colour : beams[index])
				sum |= colour;
			send(ray.col, ray.row, item.dir, sum);
		} else {
			int out[3];
			int n = exits(item, ray.dir, out);
			for (int i = 0; i < n; i++)
				send(ray.col, ray.row, out[i], added);
		}
	}
}

bool Grid::evaluate(JNIEnv *env, bool dangerShown, bool playing)
{
	trace();

	int targets = 0, lit = 0;
	bool bombHit = false;
	for (int i = 0; i < GRID_WIDTH * GRID_HEIGHT; i++) {
		Item &item = cells[i];
		int arrived = 0;
		for (int colour : beams[i])
			arrived |= colour;

		if (item.type == ITEM_TARGET) {
			targets++;
			bool nowLit = arrived == item.colour;
			if (nowLit && !item.lit && !callGame(env, game, "playSound", "(I)V", SOUND_IMPACT))
				return false;
			item.lit = nowLit;
			lit += nowLit ? 1 : 0;
		} else if (item.type == ITEM_BOMB && arrived != 0) {
			bombHit = true;
		} else if ((item.type == ITEM_BONUS_POINTS || item.type == ITEM_BONUS_TIME) && arrived != 0) {
			// collected once: it leaves the grid
			(item.type == ITEM_BONUS_POINTS ? levelStats().bonusPoints : levelStats().bonusTimes)++;
			item = Item();
		}
	}

	if (bombHit && !dangerShown && playing) {
		// the alarm's popup locks the grid; Game unlocks it when the popup ends
		locked = true;
		if (!callGame(env, game, "playSound", "(I)V", SOUND_BLAST) || !callGame(env, game, "enableDangerAnim", "(Z)V", JNI_TRUE))
			return false;
	} else if (!bombHit && dangerShown) {
		if (!callGame(env, game, "enableDangerAnim", "(Z)V", JNI_FALSE))
			return false;
	}
	return targets > 0 && lit == targets;
}

static void win(JNIEnv *env, Grid *grid)
{
	grid->won = true;
	if (callGame(env, grid->game, "setState", "(I)V", GAME_STATE_WIN_LEVEL))
		callGame(env, grid->game, "startWinMusic", "()V");
}

// ---------------------------------- natives --------------------------------

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_init(JNIEnv *env, jobject obj,
		jint, jint, jobject gm, jobject, jobject, jobject, jint)
{
	Grid *grid = new Grid();
	grid->reset();
	grid->game = env->NewGlobalRef(gm);
	setIntField(env, obj, "mNativeData", sGrids.add(grid));
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_free(JNIEnv *env, jobject obj)
{
	Grid *grid = sGrids.remove(getIntField(env, obj, "mNativeData"));
	setIntField(env, obj, "mNativeData", 0);
	if (grid != nullptr) {
		env->DeleteGlobalRef(grid->game);
		delete grid;
	}
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_lockGUI(JNIEnv *env, jobject obj)
{
	if (Grid *grid = gridOf(env, obj))
		grid->locked = true;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_unlockGUI(JNIEnv *env, jobject obj)
{
	if (Grid *grid = gridOf(env, obj))
		grid->locked = false;
}

// Game passes the touch type, the pointer id and the point in the 320x480 layout.
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_onTouch(JNIEnv *env, jobject obj,
		jobject, jint type, jint, jfloat x, jfloat y)
{
	Grid *grid = gridOf(env, obj);
	if (grid == nullptr || grid->locked || grid->gridState != GRID_STATE_ACTIVE)
		return;
	grid->touch(env, type, x, y);
}

extern "C" JNIEXPORT jboolean JNICALL Java_com_obletec_free_game_items_Grid_isToggleableEmittersLevel(JNIEnv *env, jobject obj)
{
	Grid *grid = gridOf(env, obj);
	return grid != nullptr && grid->switchLevel ? JNI_TRUE : JNI_FALSE;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_toggleEmitters(JNIEnv *env, jobject obj)
{
	Grid *grid = gridOf(env, obj);
	if (grid == nullptr)
		return;
	grid->emittersOn = true;
	callGame(env, grid->game, "playSound", "(I)V", SOUND_BEAM);
}

// A switch level's one attempt: the emitters fire, and either every target is lit and the level
// is won, or Game shows the error and the emitters go off again.
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_toggleSwitch(JNIEnv *env, jobject obj)
{
	Grid *grid = gridOf(env, obj);
	if (grid == nullptr || !grid->switchLevel || grid->emittersOn || grid->won)
		return;
	grid->emittersOn = true;
	if (!callGame(env, grid->game, "playSound", "(I)V", SOUND_BEAM))
		return;
	jclass cls = env->GetObjectClass(grid->game);
	bool danger = env->GetBooleanField(grid->game, env->GetFieldID(cls, "mEnabledDangerAnim", "Z"));
	env->DeleteLocalRef(cls);
	bool allLit = grid->evaluate(env, danger, true);
	if (env->ExceptionCheck())
		return;
	if (allLit) {
		win(env, grid);
		return;
	}
	grid->emittersOn = false;
	grid->locked = true;
	callGame(env, grid->game, "setState", "(I)V", GAME_STATE_LOSE_LEVEL);
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_setItemBarTransition(JNIEnv *env, jobject obj, jint state)
{
	if (Grid *grid = gridOf(env, obj))
		grid->itemBarTransition = state;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_setGridState(JNIEnv *env, jobject obj, jint state)
{
	if (Grid *grid = gridOf(env, obj))
		grid->gridState = state;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_setBombArrowsTimer(JNIEnv *env, jobject obj, jint timer)
{
	if (Grid *grid = gridOf(env, obj))
		grid->bombArrowsTimer = timer;
}

extern "C" JNIEXPORT jint JNICALL Java_com_obletec_free_game_items_Grid_getGridState(JNIEnv *env, jobject obj)
{
	Grid *grid = gridOf(env, obj);
	return grid == nullptr ? 0 : grid->gridState;
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_reset(JNIEnv *env, jobject obj)
{
	if (Grid *grid = gridOf(env, obj))
		grid->reset();
}

// Each update traces the beams; a level without a switch is won as soon as every target is lit
// during play.
extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_game_items_Grid_updateNative(JNIEnv *env, jobject obj,
		jfloat, jboolean advEffect, jint gameState)
{
	Grid *grid = gridOf(env, obj);
	if (grid == nullptr)
		return;
	if (grid->bombArrowsTimer > 0)
		grid->bombArrowsTimer -= 20;
	bool playing = gameState == GAME_STATE_INGAME;
	bool allLit = grid->evaluate(env, advEffect, playing);
	if (allLit && playing && !grid->switchLevel && !grid->won && !env->ExceptionCheck())
		win(env, grid);
}
