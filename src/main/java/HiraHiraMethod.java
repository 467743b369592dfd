/*
 * Simulates a hanging 15×15 cloth grid in a Processing sketch. Particles fall under gravity and
 * drift in a wind that changes every 101 frames. Sticks pull linked particles together once they
 * are stretched too far. Each frame, draw applies the wind, then the stick pulls, then moves the
 * particles, then draws the lines. The two top corners start pinned, and a mouse press moves the
 * top-right corner to the cursor.
 */
import processing.core.PApplet;

public class HiraHiraMethod extends PApplet {
	class Particle {
		float tx, ty;
		float x, y;
		float tvx, tvy;
		float vx, vy;
		// 重さ
		float w;
		boolean fix = false;

		Particle() {
			this.w = INIT_W;
			tx = this.x;
			ty = this.y;
			tvx = 0;
			tvy = 0;
		}

		public void setW(float w) {
			this.w = w;
		}

		public void fix(boolean f) {
			fix = f;
		}

		public void set(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public void paint() {
		}

		public void add(float vx2, float vy2) {
			vx += vx2;
			vy += vy2;
		}

		/**
		 * With INIT_W, gravity adds 0.05 per frame, and damping by P_AIR runs after the move, so
		 * velocity approaches a limit instead of growing without bound.
		 */
		public void act() {
			if (!fix) {
				// 重力加速度
				vy += 0.1f * w;
				// 位置 = 位置 + 速度
				x += vx;
				y += vy;
				// 空気抵抗
				vx *= P_AIR;
				vy *= P_AIR;
			}
		}
	}

	class Stick {
		Particle p1;
		Particle p2;

		public void set(Particle p1, Particle p2) {
			this.p1 = p1;
			this.p2 = p2;
		}

		public void paint() {
			stroke(0);
			line(p1.x, p1.y, p2.x, p2.y);
		}

		/**
		 * Only changes velocity, never position. A grid pitch of 20 against MAX_LENGTH 10 gives v
		 * = 2, applied toward each end, so the grid shrinks from the first frame.
		 */
		public void act() {
			float dist = PApplet.dist(p1.x, p1.y, p2.x, p2.y);
			if (dist > MAX_LENGTH) {
				float v = (dist - MAX_LENGTH) / 5;
				float arg = PApplet.atan2(p2.y - p1.y, p2.x - p1.x);
				if (!p1.fix) {
					p1.add(v * PApplet.cos(arg), v * PApplet.sin(arg));
				}
				arg += PApplet.PI;
				if (!p2.fix) {
					p2.add(v * PApplet.cos(arg), v * PApplet.sin(arg));
				}
			}
		}
	}

	static final int ROW = 15;
	static final int MAX_P = ROW * ROW; // 必要なparticleの数
	/**
	 * 15 rows of 14 horizontal sticks plus 15 columns of 14 vertical ones gives 420, which exactly
	 * fills the two loops in setup.
	 */
	static final int MAX_S = ((ROW - 1) * ROW * 2); // 必要なsticksの数
	static final float P_AIR = 0.95f; // 空気抵抗
	static final int PITCH = 20; // 格子の縦横のピッチ(pixel)
	static final int BEGX = 50;
	static final int BEGY = 50; // 格子の初期位置
	static final int MAX_LENGTH = 10; // 格子の一本あたりの長さ
	static final float INIT_W = 0.5f; // 格子の初期の重さ
	Particle[] particles = new Particle[MAX_P];
	Stick[] sticks = new Stick[MAX_S];
	int cnt;
	float air;

	public void setup() {
		size(400, 400);

		// 格子点
		for (int i = 0; i < MAX_P; i++) {
			particles[i] = new Particle();
		}
		// 格子の線
		for (int i = 0; i < MAX_S; i++) {
			sticks[i] = new Stick();
		}
		// 格子点の位置設定
		for (int j = 0; j < ROW; j++) {
			for (int i = 0; i < ROW; i++) {
				particles[j * ROW + i].set(BEGX + i * PITCH, BEGY + j * PITCH);
			}
		}
		// 格子点の上端の両隅を固定
		particles[0].fix(true);
		particles[ROW - 1].fix(true);
		// 格子の線の位置設定
		int c = 0;
		// 横方向
		for (int j = 0; j < ROW; j++) {
			for (int i = 0; i < ROW - 1; i++) {
				sticks[c++].set(particles[j * ROW + i], particles[j * ROW
						+ i + 1]);
			}
		}
		// 縦方向
		for (int i = 0; i < ROW; i++) {
			for (int j = 0; j < ROW - 1; j++) {
				sticks[c++].set(particles[i + j * ROW], particles[i
						+ (j + 1) * ROW]);
			}
		}
	}

	public void draw() {
		cnt++;
		// air stays 0 for the first 100 frames, then takes a value in [-0.05, 0.05) every 101
		// frames.
		if (cnt > 100) {
			cnt = 0;
			// 風の向き
			air = random(0.1f) - 0.05f;
		}
		// 風速計算
		for (int i = 0; i < MAX_P; i++) {
			if (!particles[i].fix) {
				particles[i].add(air, 0);
			}
		}
		background(204);
		// 格子の点間の長さ制限
		for (int i = 0; i < MAX_S; i++) {
			sticks[i].act();
		}
		// 格子点の移動
		for (int i = 0; i < MAX_P; i++) {
			particles[i].act();
			particles[i].paint();
		}
		// 格子線の描画
		for (int i = 0; i < MAX_S; i++) {
			sticks[i].paint();
		}
	}

	public void mousePressed() {
		// Pinning also makes Stick.act skip this particle, so it stays where the mouse put it.
		particles[ROW - 1].x = mouseX;
		particles[ROW - 1].y = mouseY;
		particles[ROW - 1].fix(true);
		particles[ROW - 1].vx = 0;
		particles[ROW - 1].vy = 0;
	}

	public static void main(String args[]) {
		PApplet.main(new String[] { "HiraHiraMethod" });
	}

}
