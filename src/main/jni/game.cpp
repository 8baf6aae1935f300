// Game's natives: loading a level into the grid, and the score screen.
#include "effects.h"
#include "grid.h"
#include "native.h"

#include <cstdlib>
#include <cstring>

static LevelStats sStats;

LevelStats &levelStats()
{
	return sStats;
}

// The level pack, res/drawable/lvll.dat, is a stored text file. Levels are numbered from 0 in the
// order they appear; lines starting with '#' are comments.
//   level PAR [switch]           a new level: its par time in seconds; "switch": its emitters fire
//                                only when the Switch button is pressed
//   TYPE COL ROW DIR COLOUR      a fixed item: COL 0..5 from the left, ROW 0..8 from the top
//   bar TYPE DIR COLOUR COUNT    COUNT movable pieces in the next item bar slot (four at most)
// TYPE is one of the names below, in Cell.ITEM_* order. DIR is 0 right, 1 down-right, 2 down and so
// on clockwise to 7 up-right. COLOUR is r, g, b, y (r+g), p (r+b), c (g+b), w (all three) or -.
static const char *const TYPE_NAMES[ITEM_COUNT] = {
	"blocker", "emitter", "mirror", "dmirror", "mixer", "splitter", "xfork", "yfork", "yfork3",
	"tforkbase", "tforksides", "prism", "target", "bomb", "oneway", "points", "time"
};

static int typeOf(const std::string &name)
{
	for (int type = 0; type < ITEM_COUNT; type++) {
		if (name == TYPE_NAMES[type])
			return type;
	}
	return ITEM_NONE;
}

static int colourOf(const std::string &name)
{
	const char *colours = "-rgybpcw";
	const char *found = strchr(colours, name[0]);
	return found == nullptr ? 0 : (int) (found - colours);
}

std::vector<Level> parseLevels(const std::string &text)
{
	std::vector<Level> levels;
	for (const auto &line : splitDataLines(text)) {
		if (line[0] == "level") {
			levels.emplace_back();
			levels.back().parTime = line.size() > 1 ? atoi(line[1].c_str()) : 0;
			levels.back().switchLevel = line.size() > 2 && line[2] == "switch";
		} else if (levels.empty()) {
			continue;
		} else if (line[0] == "bar" && line.size() >= 5 && levels.back().bar.size() < (size_t) BAR_SLOTS) {
			int type = typeOf(line[1]);
			if (type != ITEM_NONE)
				levels.back().bar.push_back({ type, atoi(line[2].c_str()) % 8, colourOf(line[3]), atoi(line[4].c_str()) });
		} else if (line.size() >= 5) {
			Item item;
			item.type = typeOf(line[0]);
			int col = atoi(line[1].c_str()), row = atoi(line[2].c_str());
			item.dir = atoi(line[3].c_str()) % 8;
			item.colour = colourOf(line[4]);
			if (item.type != ITEM_NONE && col >= 0 && col < GRID_WIDTH && row >= 0 && row < GRID_HEIGHT)
				levels.back().items.push_back({ row * GRID_WIDTH + col, item });
		}
	}
	return levels;
}

// Loads level levelCurrent into the grid and returns its par time in ms. A number past the last
// level leaves the grid empty, with no par.
extern "C" JNIEXPORT jint JNICALL Java_com_obletec_free_states_Game_loadLevel(JNIEnv *env, jobject obj,
		jobject fd, jlong offset, jlong length, jint nativeData, jint levelCurrent)
{
	sStats = LevelStats();
	Grid *grid = gridFromHandle(nativeData);
	std::string text;
	if (grid == nullptr || !readFileDescriptor(env, fd, offset, length, text))
		return 0;

	std::vector<Level> levels = parseLevels(text);
	if (levelCurrent < 0 || levelCurrent >= (int) levels.size()) {
		grid->reset();
		return 0;
	}
	grid->load(env, obj, levels[levelCurrent]);
	sStats.parTime = levels[levelCurrent].parTime * 1000;
	return sStats.parTime;
}

// ------------------------------- score screen ------------------------------

// Score: 1000 for the cleared system, plus 500 for each bonus star collected, plus 10 for each
// second the level time stays under par; each bonus clock takes 10 s off the level time.
static int scoreOf(const LevelStats &stats, int levelTime)
{
	int time = levelTime - 10000 * stats.bonusTimes;
	if (time < 0)
		time = 0;
	int underPar = stats.parTime > time ? stats.parTime - time : 0;
	return 1000 + 500 * stats.bonusPoints + underPar / 100;
}

// The score lines come in one by one from 3 s into the level-won screen, as text effects.
static const int SCORE_LINES = 4;
static const int SCORE_LINES_FROM = 3000;
static const int SCORE_LINES_EVERY = 500;

static TextEffects *sScoreEffects;
static std::vector<int> sScoreLineIds;

static void freeScoreLines()
{
	if (sScoreEffects != nullptr) {
		for (int id : sScoreLineIds)
			sScoreEffects->remove(id);
	}
	sScoreLineIds.clear();
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_Game_initScoreScreen(JNIEnv *env, jobject,
		jobject textEffects, jint, jint, jint, jobject, jint, jobject, jint)
{
	freeScoreLines();
	sScoreEffects = textEffectsOf(env, textEffects);
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_Game_updateScoreScreen(JNIEnv *env, jobject,
		jobject textEffects, jint, jint levelTime, jint stateTimer)
{
	sStats.score = scoreOf(sStats, levelTime);
	sScoreEffects = textEffectsOf(env, textEffects);

	int shown = (int) sScoreLineIds.size();
	while (shown < SCORE_LINES && stateTimer >= SCORE_LINES_FROM + SCORE_LINES_EVERY * shown) {
		std::string line;
		switch (shown) {
		case 0: line = "Time " + formatClock(levelTime); break;
		case 1: line = "Par " + formatClock(sStats.parTime); break;
		case 2: line = "Bonus " + std::to_string(500 * sStats.bonusPoints); break;
		default: line = "Score " + std::to_string(sStats.score); break;
		}
		sScoreLineIds.push_back(sScoreEffects->create(TextEffect::ZOOM_IN, line, 160.0f, 300.0f + 24.0f * shown, 16, 500.0f));
		shown++;
	}
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_Game_freeScoreScreen(JNIEnv *, jobject)
{
	freeScoreLines();
}

extern "C" JNIEXPORT void JNICALL Java_com_obletec_free_states_Game_free(JNIEnv *, jobject)
{
	freeScoreLines();
	sScoreEffects = nullptr;
}

extern "C" JNIEXPORT jint JNICALL Java_com_obletec_free_states_Game_getScoreTotal(JNIEnv *, jobject)
{
	return sStats.score;
}
