/*
 * The board state lives in map, and selected, tip and link are drawn over it. A round begins in
 * startGame, which onSizeChanged first calls once the view has a size. Presses reach tap through
 * onTouchEvent only while the clock runs. tap removes a matching pair that link and clear can
 * join, then either ends the round with setState(1) or reshuffles. The clock is elapsed plus the
 * stretch since startedAt: pauseGame folds that stretch into elapsed, and tick reports the total
 * every 100 ms. init must fill effects before play is used.
 */
package whu.iss.sric.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import whu.iss.sric.android.SoundPlayer;

/**
 * 连连看的棋盘: pairs of fruit tiles on ROWS x COLS cells with an empty ring around them. Tapping two
 * identical tiles removes both when a path of at most three straight segments (two turns) through
 * empty cells or the ring joins them. The clock counts in 1/100 s while a round plays; a cleared
 * board ends the round (state 1), a board with no removable pair is reshuffled.
 */
public class GameView extends View
{
	/**
	 * 10 x 8 = 80 cells, i.e. 40 pairs. map adds the ring, giving 12 rows of 10.
	 */
	static final int ROWS = 10, COLS = 8;
	// keys of the sounds in effects
	public static final int SOUND_CHOOSE = 1, SOUND_DISAPPEAR = 2, SOUND_WIN = 3, SOUND_LOSE = 4, SOUND_ALARM = 8;
	// how long a link stays drawn, in ms
	static final int LINK_TIME = 300;

	public static SoundPlayer effects;

	/**
	 * Tile value v is drawn with FRUITS[v - 1], so values run from 1 to 18.
	 */
	static final int[] FRUITS = { R.drawable.game_fruit_01, R.drawable.game_fruit_02, R.drawable.game_fruit_03,
			R.drawable.game_fruit_04, R.drawable.game_fruit_05, R.drawable.game_fruit_06, R.drawable.game_fruit_07,
			R.drawable.game_fruit_08, R.drawable.game_fruit_09, R.drawable.game_fruit_10, R.drawable.game_fruit_11,
			R.drawable.game_fruit_12, R.drawable.game_fruit_13, R.drawable.game_fruit_14, R.drawable.game_fruit_15,
			R.drawable.game_fruit_16, R.drawable.game_fruit_17, R.drawable.game_fruit_18 };
	static final int[] LINKS = { R.drawable.game_link_01, R.drawable.game_link_02, R.drawable.game_link_03,
			R.drawable.game_link_04 };

	// map[row][col]: 0 empty, 1..18 a fruit; row 0, col 0, row ROWS+1 and col COLS+1 are the empty ring
	int[][] map = new int[ROWS + 2][COLS + 2];
	/**
	 * Cells are Points of (column, row) on map. selected is the first tapped tile, or null when
	 * none is chosen.
	 */
	Point selected;
	/**
	 * The pair marked by showTip. Any removal or reshuffle clears it.
	 */
	Point[] tip;
	List<Point> link;
	long linkUntil;

	int refreshNum, tipNum;
	int level = 1, mode;
	boolean playing;
	// the clock: elapsed holds the 1/100 s of the stretches already played, startedAt the start of the running one (-1 stopped)
	int elapsed;
	long startedAt = -1;
	Random random = new Random();

	GameListener gameListener;
	GameEventListener gameEventListener;
	GameCallback gameCallback;

	private final Drawable[] fruitImages = new Drawable[FRUITS.length];
	private final Drawable[] linkImages = new Drawable[LINKS.length];
	private final Drawable selectedImage;

	/**
	 * Reposts itself every 100 ms. resumeGame posts it, and pauseGame and startGame remove it, so
	 * only one copy runs.
	 */
	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			if (gameCallback != null) gameCallback.onScoreChanged(getElapsedTime());
			postDelayed(this, 100);
		}
	};

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		for (int i = 0; i < FRUITS.length; i++)
			fruitImages[i] = context.getResources().getDrawable(FRUITS[i]);
		for (int i = 0; i < LINKS.length; i++)
			linkImages[i] = context.getResources().getDrawable(LINKS[i]);
		selectedImage = context.getResources().getDrawable(R.drawable.game_selected);
	}

	/**
	 * Loads the game's sounds into effects.
	 */
	public static void init(Context context)
	{
		// Must run before play, which uses effects without a null check.
		effects = new SoundPlayer();
		effects.init(context);
		effects.loadSound(context, R.raw.choose, SOUND_CHOOSE);
		effects.loadSound(context, R.raw.disappear1, SOUND_DISAPPEAR);
		effects.loadSound(context, R.raw.win, SOUND_WIN);
		effects.loadSound(context, R.raw.lose, SOUND_LOSE);
		effects.loadSound(context, R.raw.alarm, SOUND_ALARM);
	}

	static void play(int sound)
	{
		if (AppConfig.isSoundOn) effects.playSound(sound, 0);
	}

	public void setGameListener(GameListener listener)
	{
		gameListener = listener;
	}

	public void setGameEventListener(GameEventListener listener)
	{
		gameEventListener = listener;
	}

	public void setGameCallback(GameCallback callback)
	{
		gameCallback = callback;
	}

	public void initTools(int refresh, int tip)
	{
		refreshNum = refresh;
		tipNum = tip;
		// The counts reach only a listener set before this call.
		if (gameEventListener != null)
		{
			gameEventListener.onRefreshNumChanged(refreshNum);
			gameEventListener.onTipNumChanged(tipNum);
		}
	}

	public int getRefreshNum()
	{
		return refreshNum;
	}

	public int getTipNum()
	{
		return tipNum;
	}

	public int getLevel()
	{
		return level;
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * Tells the listener the state, which it acts on (2 resumeGame, 3 pauseGame, 5 stopGame, 1 the round's end).
	 */
	public void setState(int state)
	{
		if (gameListener != null) gameListener.onStateChanged(state);
	}

	/**
	 * The clock in 1/100 s.
	 */
	public int getElapsedTime()
	{
		// Example: elapsed 1200 plus a stretch started 3500 ms ago gives 1200 + 3500 / 10 = 1550,
		// i.e. 15.5 s.
		return elapsed + (startedAt < 0 ? 0 : (int) ((SystemClock.uptimeMillis() - startedAt) / 10));
	}

	/**
	 * A new round: a full board of pairs, the clock from 0.
	 */
	public void startGame(int level, int mode)
	{
		this.level = level;
		this.mode = mode;
		List<Integer> tiles = new ArrayList<Integer>();
		// Pair values cycle through 1..18. i from 0 to 39 gives two full runs and then 1 to 4
		// again, so values 1 to 4 get three pairs and the rest get two.
		for (int i = 0; i < ROWS * COLS / 2; i++)
		{
			tiles.add(i % FRUITS.length + 1);
			tiles.add(i % FRUITS.length + 1);
		}
		Collections.shuffle(tiles, random);
		for (int[] row : map)
			Arrays.fill(row, 0);
		// Row-major fill inside the ring: i = 9 lands at row 2, column 2.
		for (int i = 0; i < tiles.size(); i++)
			map[i / COLS + 1][i % COLS + 1] = tiles.get(i);
		// A first deal with no linkable pair is reshuffled before play starts.
		if (findPair() == null) reshuffle();
		selected = null;
		tip = null;
		link = null;
		playing = true;
		elapsed = 0;
		// Clearing startedAt and any pending tick first lets resumeGame start the clock from 0
		// with exactly one tick.
		startedAt = -1;
		removeCallbacks(tick);
		resumeGame();
		invalidate();
	}

	/**
	 * Ends the round on the board: the clock stops where it is and the board waits for startGame.
	 */
	public void restart()
	{
		// Pausing first folds the running stretch into elapsed. playing = false then blocks
		// resumeGame and taps until startGame.
		pauseGame();
		playing = false;
		selected = null;
		tip = null;
	}

	public void resumeGame()
	{
		// Repeated calls do nothing while the clock runs, and nothing happens once playing is
		// false.
		if (playing && startedAt < 0)
		{
			startedAt = SystemClock.uptimeMillis();
			post(tick);
		}
	}

	public void pauseGame()
	{
		if (startedAt >= 0)
		{
			// elapsed must absorb the stretch before startedAt is cleared, because getElapsedTime
			// reads startedAt.
			elapsed = getElapsedTime();
			startedAt = -1;
			removeCallbacks(tick);
		}
	}

	public void stopGame()
	{
		pauseGame();
		playing = false;
	}

	/**
	 * Uses a refresh tool: the remaining tiles change places.
	 */
	public void refresh()
	{
		refreshNum--;
		reshuffle();
		if (gameEventListener != null) gameEventListener.onRefreshNumChanged(refreshNum);
		invalidate();
	}

	/**
	 * Uses a tip tool: marks a pair that can be removed.
	 */
	public void showTip()
	{
		tipNum--;
		// tip is null when no linkable pair exists, and onDraw then marks nothing.
		tip = findPair();
		if (gameEventListener != null) gameEventListener.onTipNumChanged(tipNum);
		invalidate();
	}

	/**
	 * Shuffles the remaining tiles over the cells they hold until some pair can be removed.
	 */
	void reshuffle()
	{
		List<Integer> tiles = new ArrayList<Integer>();
		for (int r = 1; r <= ROWS; r++)
			for (int c = 1; c <= COLS; c++)
				if (map[r][c] != 0) tiles.add(map[r][c]);
		// Without this return, an empty board would loop forever below, since findPair would stay
		// null.
		if (tiles.isEmpty()) return;
		do
		{
			Collections.shuffle(tiles, random);
			int i = 0;
			// Only occupied cells get new values, so empty cells and the ring keep their places.
			for (int r = 1; r <= ROWS; r++)
				for (int c = 1; c <= COLS; c++)
					if (map[r][c] != 0) map[r][c] = tiles.get(i++);
		}
		while (findPair() == null);
		selected = null;
		tip = null;
	}

	/**
	 * A pair of identical tiles that link, or null.
	 */
	Point[] findPair()
	{
		// Checks each tile in row-major order against every later cell, so the pair returned is
		// the earliest found in that order. That is at most 80 x 79 / 2 = 3160 comparisons.
		for (int i = 0; i < ROWS * COLS; i++)
		{
			Point a = new Point(i % COLS + 1, i / COLS + 1);
			if (map[a.y][a.x] == 0) continue;
			for (int j = i + 1; j < ROWS * COLS; j++)
			{
				Point b = new Point(j % COLS + 1, j / COLS + 1);
				// b is occupied whenever its value equals a's, because a's value is not 0.
				if (map[b.y][b.x] == map[a.y][a.x] && link(a, b) != null) return new Point[] { a, b };
			}
		}
		return null;
	}

	/**
	 * The corners of a path from a to b of at most three straight segments through empty cells (the
	 * ring counts), or null. Points are (column, row) on map.
	 */
	List<Point> link(Point a, Point b)
	{
		if (a.equals(b)) return null;
		if (clear(a, b)) return Arrays.asList(a, b);
		// One turn uses the other two corners of the rectangle spanned by a and b. For example, a
		// (2,3) and b (5,6) try (5,3) and (2,6).
		Point[] corners = { new Point(b.x, a.y), new Point(a.x, b.y) };
		for (Point c : corners)
			if (map[c.y][c.x] == 0 && clear(a, c) && clear(c, b)) return Arrays.asList(a, c, b);
		// Two turns: walk from a in each direction over empty cells, the ring included. From each
		// step c, try a second corner e on b's column or row.
		int[][] dirs = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		for (int[] d : dirs)
		{
			// inside is checked before map is read, so the walk stops at the ring's outer edge
			// without leaving the array.
			for (Point c = new Point(a.x + d[0], a.y + d[1]); inside(c) && map[c.y][c.x] == 0; c = new Point(c.x + d[0], c.y + d[1]))
			{
				Point[] turns = { new Point(b.x, c.y), new Point(c.x, b.y) };
				for (Point e : turns)
					if (map[e.y][e.x] == 0 && clear(c, e) && clear(e, b)) return Arrays.asList(a, c, e, b);
			}
		}
		return null;
	}

	static boolean inside(Point p)
	{
		return p.x >= 0 && p.y >= 0 && p.x <= COLS + 1 && p.y <= ROWS + 1;
	}

	/**
	 * True when a and b are on one row or column with only empty cells between them.
	 */
	boolean clear(Point a, Point b)
	{
		// Only the cells strictly between a and b are checked, not the endpoints. Equal points
		// pass without checking any cell.
		if (a.x != b.x && a.y != b.y) return false;
		int dx = Integer.signum(b.x - a.x), dy = Integer.signum(b.y - a.y);
		for (Point p = new Point(a.x + dx, a.y + dy); !p.equals(b); p = new Point(p.x + dx, p.y + dy))
			if (map[p.y][p.x] != 0) return false;
		return true;
	}

	/**
	 * A tap on the cell p: selects a tile, or removes it with the selected one when they match and link.
	 */
	void tap(Point p)
	{
		// Taps on empty cells change nothing, not even the selection.
		if (map[p.y][p.x] == 0) return;
		// link is tried only when a tile is selected and has the same value as the tapped one.
		List<Point> path = selected != null && map[selected.y][selected.x] == map[p.y][p.x] ? link(selected, p) : null;
		if (path == null)
		{
			// a first tile, another one, or the selected one again to let it go
			selected = p.equals(selected) ? null : p;
			play(SOUND_CHOOSE);
		}
		else
		{
			link = path;
			linkUntil = SystemClock.uptimeMillis() + LINK_TIME;
			// The delayed redraw removes the link from the screen once LINK_TIME has passed.
			postInvalidateDelayed(LINK_TIME);
			map[selected.y][selected.x] = 0;
			map[p.y][p.x] = 0;
			selected = null;
			tip = null;
			play(SOUND_DISAPPEAR);
			// With no pair left, the board is either empty, which ends the round with state 1, or
			// stuck, which reshuffles it.
			if (findPair() == null)
			{
				if (cleared())
				{
					play(SOUND_WIN);
					setState(1);
				}
				else
				{
					reshuffle();
				}
			}
		}
		invalidate();
	}

	boolean cleared()
	{
		// The ring is scanned too, but it always holds 0.
		for (int[] row : map)
			for (int v : row)
				if (v != 0) return false;
		return true;
	}

	/**
	 * Where the cell p of map is drawn: square cells, the board with its ring centred in the view.
	 */
	Rect cellRect(Point p)
	{
		// Example: a 600 x 1000 view gives size min(60, 83) = 60, no side margin and a top margin
		// of (1000 - 720) / 2 = 140. Cell (1,1) therefore starts at (60, 200).
		int size = Math.min(getWidth() / (COLS + 2), getHeight() / (ROWS + 2));
		int left = (getWidth() - size * (COLS + 2)) / 2 + p.x * size;
		int top = (getHeight() - size * (ROWS + 2)) / 2 + p.y * size;
		return new Rect(left, top, left + size, top + size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// oldw and oldh are 0 only at the first sizing, and a round that is already playing is
		// kept.
		super.onSizeChanged(w, h, oldw, oldh);
		// the first round starts once the board can be drawn
		if (oldw == 0 && oldh == 0 && !playing) startGame(level, mode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only a press counts, and only while the clock runs, so a paused board ignores taps.
		if (event.getAction() == MotionEvent.ACTION_DOWN && playing && startedAt >= 0)
		{
			Rect origin = cellRect(new Point(0, 0));
			// size is 0 before the first layout, and the check below skips the press then.
			int size = origin.width();
			if (size > 0 && event.getX() >= origin.left && event.getY() >= origin.top)
			{
				// With the numbers at cellRect, a press at (130, 260) maps to column (130 - 0) /
				// 60 = 2 and row (260 - 140) / 60 = 2. Ring cells are dropped.
				Point p = new Point((int) (event.getX() - origin.left) / size, (int) (event.getY() - origin.top) / size);
				if (p.x >= 1 && p.x <= COLS && p.y >= 1 && p.y <= ROWS) tap(p);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// the selected tile and the tip's pair sit on their mark, the fruits a little inside their cells
		List<Point> marks = new ArrayList<Point>();
		if (selected != null) marks.add(selected);
		if (tip != null) marks.addAll(Arrays.asList(tip));
		for (Point p : marks)
		{
			selectedImage.setBounds(cellRect(p));
			selectedImage.draw(canvas);
		}
		for (int r = 1; r <= ROWS; r++)
			for (int c = 1; c <= COLS; c++)
				if (map[r][c] != 0)
				{
					Drawable d = fruitImages[map[r][c] - 1];
					Rect cell = cellRect(new Point(c, r));
					// Insetting by a tenth on each side shrinks the fruit in a 60 px cell to 48
					// px.
					cell.inset(cell.width() / 10, cell.height() / 10);
					d.setBounds(cell);
					d.draw(canvas);
				}
		long left = linkUntil - SystemClock.uptimeMillis();
		if (link != null && left > 0)
		{
			// the link's four pictures follow each other while it shows
			Drawable d = linkImages[(int) (left * LINKS.length / (LINK_TIME + 1))];
			for (int i = 0; i + 1 < link.size(); i++)
			{
				Rect a = cellRect(link.get(i)), b = cellRect(link.get(i + 1));
				// Each segment is drawn as a bar over the line between cell centres, a quarter of
				// a cell thick: 14 px for a 60 px cell.
				int half = a.width() / 8;
				d.setBounds(Math.min(a.centerX(), b.centerX()) - half, Math.min(a.centerY(), b.centerY()) - half,
						Math.max(a.centerX(), b.centerX()) + half, Math.max(a.centerY(), b.centerY()) + half);
				d.draw(canvas);
			}
		}
	}
}
