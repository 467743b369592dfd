/*
 * Tests a Processing cloth sketch in two ways. Two tests launch it with PApplet.runSketch and poll
 * frameCount while frames render, then check the window size, how the sticks link the grid, where
 * the top corners start, and that a mouse press pins particle 14 at the click. The other two build
 * Particle and Stick objects without running the sketch and step act() by hand to check gravity,
 * drag and stick pulls.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class HiraHiraMethodTest {
	static HiraHiraMethod running() {
		HiraHiraMethod s = new HiraHiraMethod();
		PApplet.runSketch(new String[] { "HiraHiraMethod" }, s);
		return s;
	}

	/**
	 * Polls every 50 ms for at most 200 tries, about ten seconds, then fails if fewer than n new
	 * frames were drawn.
	 */
	static void waitFrames(HiraHiraMethod s, int n) throws InterruptedException {
		int end = s.frameCount + n;
		for (int i = 0; i < 200 && s.frameCount < end; i++) {
			Thread.sleep(50);
		}
		assertTrue("sketch stopped drawing", s.frameCount >= end);
	}

	@Test
	public void startsAndTheClothMoves() throws Exception {
		HiraHiraMethod s = running();
		waitFrames(s, 30);
		assertEquals(400, s.width);
		assertEquals(400, s.height);
		List<HiraHiraMethod.Particle> ps = Arrays.asList(s.particles);
		for (HiraHiraMethod.Stick st : s.sticks) {
			int a = ps.indexOf(st.p1), b = ps.indexOf(st.p2);
			// Each stick links a particle to the one ROW further on or to its next neighbour; b %
			// ROW != 0 rules out a link from one row's end to the next row's start.
			assertTrue(b - a == HiraHiraMethod.ROW || (b - a == 1 && b % HiraHiraMethod.ROW != 0));
		}
		assertEquals(50, s.particles[0].x, 0);
		assertEquals(50, s.particles[0].y, 0);
		assertEquals(330, s.particles[14].x, 0);
		assertEquals(50, s.particles[14].y, 0);
		// The sticks draw the stretched grid together, so the bottom corner rises from y = 330.
		assertTrue(s.particles[224].y < 300);
	}

	@Test
	public void mousePressPinsTheTopRightCorner() throws Exception {
		HiraHiraMethod s = running();
		waitFrames(s, 2);
		for (int[] at : new int[][] { { 350, 350 }, { 120, 200 } }) {
			s.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, at[0], at[1], PApplet.LEFT, 1));
			waitFrames(s, 20);
			HiraHiraMethod.Particle p = s.particles[14];
			assertTrue(p.fix);
			assertEquals(at[0], p.x, 0);
			assertEquals(at[1], p.y, 0);
		}
	}

	@Test
	public void sticksPullOnlyBeyondTenAndNeverMoveFixedEnds() {
		HiraHiraMethod s = new HiraHiraMethod();
		HiraHiraMethod.Particle a = s.new Particle(), b = s.new Particle();
		HiraHiraMethod.Stick st = s.new Stick();
		st.set(a, b);
		a.set(0, 0);
		b.set(10, 0);
		st.act();
		assertEquals(0, a.vx, 0);
		assertEquals(0, b.vx, 0);
		b.set(11, 0);
		st.act();
		// Distance 11 is one past the rest length of ten, so each end gets 0.2 toward the other.
		assertEquals(0.2f, a.vx, 1e-5);
		assertEquals(-0.2f, b.vx, 1e-5);
		a.fix(true);
		b.set(20, 0);
		st.act();
		assertEquals(0.2f, a.vx, 1e-5);
		// Now ten past rest, b gains another -2.0 (0.2 per unit) while the fixed end a keeps its
		// 0.2.
		assertEquals(-2.2f, b.vx, 1e-5);
	}

	@Test
	public void particlesFallWithDragUnlessFixed() {
		HiraHiraMethod s = new HiraHiraMethod();
		HiraHiraMethod.Particle p = s.new Particle();
		p.set(100, 100);
		p.act();
		// From rest, one step adds 0.05 to vy and moves by it, so y goes from 100 to 100.05; vy is
		// then scaled by P_AIR.
		assertEquals(100.05f, p.y, 1e-4);
		assertEquals(0.05f * HiraHiraMethod.P_AIR, p.vy, 1e-6);
		p.fix(true);
		p.act();
		assertEquals(100.05f, p.y, 1e-4);
	}
}
