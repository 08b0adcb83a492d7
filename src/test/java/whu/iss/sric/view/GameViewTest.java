/*
 * Checks GameView's board rules directly on a view made in @Before. board lays out tiles inside
 * rows 1..ROWS and columns 1..COLS and leaves the outer ring as the constructor left it. link
 * returns the corner points of a path between two cells, or null. occupied and kinds capture where
 * the tiles are and which values they hold, so a refresh can be shown to move values but not
 * cells.
 */
package whu.iss.sric.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linking rule, the reshuffle and the tip on GameView's board (map[row][col], points are (col, row)). */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	/**
	 * Any two distinct non-zero values would do: A is the pair under test, and X fills cells to
	 * block paths.
	 */
	static final int A = 1, X = 9;
	GameView view;

	@Before
	public void setUp() {
		view = new GameView(RuntimeEnvironment.getApplication(), null);
	}

	/** Empties the board, or fills it with X, then puts A at a and b. */
	void board(boolean full, Point a, Point b) {
		for (int r = 1; r <= GameView.ROWS; r++)
			for (int c = 1; c <= GameView.COLS; c++)
				view.map[r][c] = full ? X : 0;
		view.map[a.y][a.x] = A;
		view.map[b.y][b.x] = A;
	}

	@Test
	public void pathsOfAtMostTwoTurnsThroughEmptyCellsAndTheRing() {
		Point a = new Point(2, 3);
		board(false, a, new Point(6, 3));
		// A path holds its two ends plus one point per turn: a straight path has 2, one turn gives
		// 3, two turns give 4.
		assertEquals(2, view.link(a, new Point(6, 3)).size()); // straight

		board(false, a, new Point(5, 6));
		assertEquals(3, view.link(a, new Point(5, 6)).size()); // one turn

		board(false, a, new Point(5, 3));
		view.map[3][3] = X;
		view.map[3][4] = X;
		List<Point> path = view.link(a, new Point(5, 3));
		assertEquals(4, path.size()); // two turns, around the two X
		// With no negative values on the board, a zero sum means both turning points are empty
		// cells.
		assertEquals(0, view.map[path.get(1).y][path.get(1).x] + view.map[path.get(2).y][path.get(2).x]);

		// the only way is a corridor needing three turns: A up to the ring, right, down column 3, right to B
		Point b = new Point(4, 3);
		board(true, new Point(1, 1), b);
		view.map[1][3] = view.map[2][3] = view.map[3][3] = 0;
		assertNull(view.link(new Point(1, 1), b));

		// both ends of a full top row: only along the ring above the board
		Point end = new Point(GameView.COLS, 1);
		board(true, new Point(1, 1), end);
		assertEquals(Arrays.asList(new Point(1, 1), new Point(1, 0), new Point(GameView.COLS, 0), end), view.link(new Point(1, 1), end));
	}

	List<Point> occupied() {
		List<Point> cells = new ArrayList<Point>();
		for (int r = 1; r <= GameView.ROWS; r++)
			for (int c = 1; c <= GameView.COLS; c++)
				if (view.map[r][c] != 0) cells.add(new Point(c, r));
		return cells;
	}

	int[] kinds() {
		List<Point> cells = occupied();
		int[] k = new int[cells.size()];
		for (int i = 0; i < k.length; i++) k[i] = view.map[cells.get(i).y][cells.get(i).x];
		Arrays.sort(k);
		return k;
	}

	@Test
	public void reshuffleKeepsTheTilesAndTheirCells() {
		view.startGame(1, 0);
		for (int c = 1; c <= GameView.COLS; c++) view.map[4][c] = view.map[5][c] = 0; // two rows gone, as pairs
		List<Point> cells = occupied();
		int[] kinds = kinds();
		int[][] before = new int[GameView.ROWS + 2][];
		// Each row is cloned, because cloning only the outer array would share the rows with
		// view.map.
		for (int r = 0; r < before.length; r++) before[r] = view.map[r].clone();

		view.initTools(1, 0);
		// initTools gives one refresh, which refresh spends, so the count ends at 0.
		view.refresh();

		assertEquals(cells, occupied());
		assertTrue(Arrays.equals(kinds, kinds()));
		assertTrue(!Arrays.deepEquals(before, view.map));
		assertNotNull(view.findPair());
		assertEquals(0, view.getRefreshNum());
	}

	@Test
	public void tipMarksAPairThatLinks() {
		view.startGame(1, 0);
		// Two tips are given and showTip uses one, leaving 1.
		view.initTools(0, 2);
		view.showTip();
		Point[] tip = view.tip;
		assertEquals(view.map[tip[0].y][tip[0].x], view.map[tip[1].y][tip[1].x]);
		assertTrue(view.map[tip[0].y][tip[0].x] != 0);
		assertNotNull(view.link(tip[0], tip[1]));
		assertEquals(1, view.getTipNum());
	}
}
