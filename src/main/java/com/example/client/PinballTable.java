/*
 * Simulates a three-ball pinball table in fixed 1/720-second steps, driven from outside through
 * setFlipper, setPlunger, nudge and advance. Each step ages timers and moves the flippers. It then
 * applies gravity to every ball and resolves it against walls, drop targets, the plunger ceiling,
 * bumpers, the dragon target and the flippers, followed by ball-to-ball contacts. Scoring goes
 * through add and emit, which append Event records to the shared events list; add skips both
 * points and event while tilted. When the last ball drains, a timer calls nextBall, which resets
 * per-ball state until the third ball ends the game.
 */
package com.example.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Pinball table simulation stepped at fixed {@link #STEP} ticks from flipper,
 * plunger and nudge inputs.
 *
 * <p>The playfield is 220 wide, 415 tall, with gravity pulling +y down.
 */
final class PinballTable {

    // ---------------------------------------------------------- tuning
    static final float W = 220f, H = 415f, R = 6f, GRAVITY = 560f, STEP = 1f / 720f,
            MAX_SPEED = 1400f;
    /**
     * Plunge launch speed is interpolated by charge: 0 gives 560 upward, 1 gives 1150, and a half
     * charge gives 560 + 590 * 0.5 = 855.
     */
    static final float PLUNGE_MIN = 560f, PLUNGE_MAX = 1150f;
    /**
     * Flipper angles are radians, mirrored by side; rising from 0.5 to -0.45 at 24 rad/s takes
     * about 0.04 s, and falling back at 15 rad/s takes about 0.063 s.
     */
    static final float FLIP_LEN = 32f, FLIP_RAD = 4.5f, FLIP_REST = 0.5f, FLIP_UP = -0.45f,
            FLIP_SPEED_UP = 24f, FLIP_SPEED_DOWN = 15f;
    static final float LANE_X0 = 194f, PLUNGER_Y = 390f, PLUNGER_PULL = 16f;
    static final int BALLS = 3;
    static final float SAVE_SECONDS = 8f, MULTIBALL_SAVE = 10f;
    /**
     * Tilt grows by 1 per nudge and decays 0.55 per second, so nudges 0.25 s apart reach 1, 1.86,
     * 2.73 (warning) and 3.59 (tilt).
     */
    static final float TILT_WARN = 2f, TILT_LIMIT = 3.2f;
    // segment ids
    static final int WALL = 0, SLING_L = 1, SLING_R = 2, DROP0 = 10, PLUNGER = 20;

    // ---------------------------------------------------------- events
    enum Ev {
        BUMPER, SLING, FLIP, LANE, LANES_DONE, DROP, BANK, PORTAL_IN, PORTAL_OUT,
        MULTIBALL, JACKPOT, DRAGON, DRAIN, SAVED, TILT_WARN, TILT, BALL_END,
        GAME_OVER, PLUNGE, SKILL, HIT, NUDGE, NEW_BALL
    }

    /** A table event with its position and value. */
    record Event(Ev type, float x, float y, int value) {}

    // ---------------------------------------------------------- geometry
    record Seg(float x0, float y0, float x1, float y1, float e, float kick, int id) {}
    record Circle(float x, float y, float r, float e, float kick, int id) {}

    /**
     * Holds a ball's position and velocity. stillT counts seconds spent nearly motionless. While
     * portal is set, portalT times the ball's stay inside the vortex, where it is neither moved
     * nor collided.
     */
    static final class Ball {
        float x, y, vx, vy;
        float stillT;
        boolean portal;
        float portalT;
        float autoT = -1f;        // time of an automatic plunge, negative when none
        float autoCharge;
    }

    static final class Flipper {
        final float px, py;
        final int side;          // +1 left, -1 right
        float angle = FLIP_REST;
        /**
         * omega is the angular speed in rad/s while the flipper moves and zero at rest;
         * collideFlipper uses it to give the blade surface a velocity.
         */
        float omega;
        boolean held;

        Flipper(float px, float py, int side) { this.px = px; this.py = py; this.side = side; }

        /**
         * With side -1 the cosine term is mirrored, so both flippers share one angle convention;
         * the left tip at rest lies near (86.1, 373.3).
         */
        float tipX() { return px + side * (float) Math.cos(angle) * FLIP_LEN; }
        float tipY() { return py + (float) Math.sin(angle) * FLIP_LEN; }
    }

    final List<Seg> walls = new ArrayList<>();
    final List<Circle> bumpers = new ArrayList<>();
    /**
     * The dragon has no kick and scores once per inward hit, as a jackpot when lit during
     * multiball.
     */
    final Circle dragon = new Circle(101, 88, 8, 0.7f, 0, 0);
    /**
     * Drop targets are short vertical segments on the left rail. A target whose dropDown is set is
     * skipped in collision until dropResetT, a time or -1, raises all three again.
     */
    final Seg[] drops = new Seg[3];
    final boolean[] dropDown = new boolean[3];
    float dropResetT = -1f;
    final Flipper left = new Flipper(58, 358, 1), right = new Flipper(144, 358, -1);
    final List<Ball> balls = new ArrayList<>();
    final List<Event> events = new ArrayList<>();

    // ---------------------------------------------------------- state
    float time;
    long score;
    int ball = 1, multiplier = 1, portals, portalsThisMultiball;
    boolean jackpotLit;
    float saveUntil;
    boolean tilted; float tilt;
    float lastNudge = -10f;
    boolean plungerHeld; float pull;
    int skillLane; float skillUntil = -1f;     // time the skill shot window closes
    boolean waitingPlunge = true;
    boolean gameOver; float ballEndT = -1f; int pendingExtra; float nextExtraT;
    // score breakdown for the current ball
    int bBumpers, bDrops, bPortals, bLanes, jackpots;
    // flash timers
    final float[] bumperFlash = new float[3];
    final float[] slingFlash = new float[2];
    final boolean[] lanes = new boolean[3];
    final Random random = new Random();

    PinballTable() {
        // Outer shell: walls along the rounded top arch plus both side rails.
        int n = 24; float px = 212, py = 110;
        for (int k = 1; k <= n; k++) {
            double a = -Math.PI * k / n;
            float x = 110 + 102 * (float) Math.cos(a), y = 110 + 102 * (float) Math.sin(a);
            wall(px, py, x, y, 0.4f); px = x; py = y;
        }
        // Side rails run down to 435, below H, so a ball crosses y = H and drains while still
        // between the walls.
        wall(212, 110, 212, 435, 0.3f);
        wall(8, 110, 8, 435, 0.3f);
        // Plunger lane wall.
        wall(LANE_X0, 150, LANE_X0, 435, 0.3f);
        // Top lane entrances.
        for (float x : new float[]{66, 94, 122, 150}) wall(x, 32, x, 52, 0.4f);
        // Inlanes that funnel balls onto the flippers.
        wall(28, 290, 28, 335, 0.4f); wall(28, 335, 50, 352, 0.3f);
        wall(174, 290, 174, 335, 0.4f); wall(174, 335, 152, 352, 0.3f);
        // Slingshots with a kicking face each.
        wall(44, 280, 44, 318, 0.4f); wall(44, 318, 60, 330, 0.4f);
        // The kicking face spans the slingshot's open side; its id selects the slingFlash slot,
        // and the 260 kick is added along the contact normal.
        walls.add(new Seg(44, 280, 60, 330, 0.6f, 260f, SLING_L));
        wall(158, 280, 158, 318, 0.4f); wall(158, 318, 142, 330, 0.4f);
        walls.add(new Seg(142, 330, 158, 280, 0.6f, 260f, SLING_R));

        // Targets stand at x = 16 and start at y = 190, 212 and 234, each 15 long, with ids DROP0
        // to DROP0 + 2.
        for (int i = 0; i < 3; i++) {
            float y0 = 190 + i * 22;
            drops[i] = new Seg(16, y0, 16, y0 + 15, 0.3f, 0, DROP0 + i);
        }
        // Bumper ids index bumperFlash, so they must stay 0 to 2.
        bumpers.add(new Circle(66, 135, 13, 0.9f, 420f, 0));
        bumpers.add(new Circle(136, 135, 13, 0.9f, 420f, 1));
        bumpers.add(new Circle(101, 178, 13, 0.9f, 420f, 2));

        newBallInLane(false);
    }

    private void wall(float x0, float y0, float x1, float y1, float e) {
        walls.add(new Seg(x0, y0, x1, y1, e, 0, WALL));
    }

    private void emit(Ev type, float x, float y, int value) { events.add(new Event(type, x, y, value)); }

    /** Adds points and emits the event, unless the table is tilted. */
    private void add(long pts, float x, float y, Ev type) {
        if (tilted) return;
        score += pts;
        // The event value is clamped to int range because Event carries an int while score is a
        // long.
        emit(type, x, y, (int) Math.min(Integer.MAX_VALUE, pts));
    }

    /** True while two or more balls are in play or queued. */
    boolean multiball() { return balls.size() + pendingExtra >= 2; }

    private Ball newBallInLane(boolean auto) {
        Ball b = new Ball();
        // x = 203 centres the ball in the lane, and y = 383.5 sits just above the resting plunger
        // ceiling at 390 - R = 384.
        b.x = LANE_X0 + 9; b.y = 383.5f;
        // An auto ball launches itself 0.6 s later in step, with a charge between 0.62 and 0.92.
        if (auto) { b.autoT = time + 0.6f; b.autoCharge = 0.62f + random.nextFloat() * 0.30f; }
        balls.add(b);
        return b;
    }

    static boolean inLane(Ball b) {
        // The lane wall starts at y = 150, so above that height a ball counts as on the playfield
        // even at x > 194.
        return b.x > LANE_X0 && b.y > 150;
    }

    // ---------------------------------------------------------- actions
    void setFlipper(boolean isLeft, boolean down) {
        Flipper f = isLeft ? left : right;
        // Only a fresh press counts: while the button is held, repeats do nothing, and tilt or
        // game over suppress both the event and the lane shift.
        if (down && !f.held && !tilted && !gameOver) {
            emit(Ev.FLIP, f.px, f.py, isLeft ? 0 : 1);
            boolean[] l = lanes;
            // The left button rotates lit lanes one place left and the right button one place
            // right; for example, left turns [lit, off, off] into [off, off, lit].
            if (isLeft) { boolean t = l[0]; l[0] = l[1]; l[1] = l[2]; l[2] = t; }
            else { boolean t = l[2]; l[2] = l[1]; l[1] = l[0]; l[0] = t; }
        }
        f.held = down;
    }

    void setPlunger(boolean down) {
        // The launch fires on release of a held plunger, using the charge that step accumulated.
        if (!down && plungerHeld) release(pull);
        plungerHeld = down;
    }

    private void release(float charge) {
        for (Ball b : balls) {
            // Only balls resting on the plunger launch. The ball must be below 379 + 16 * pull:
            // below 379 with no pull, below 395 with full pull. A ball resting at 400 on the fully
            // lowered ceiling qualifies.
            if (inLane(b) && !b.portal && b.y > PLUNGER_Y + pull * PLUNGER_PULL - R - 5) {
                b.vy = -(PLUNGE_MIN + (PLUNGE_MAX - PLUNGE_MIN) * charge);
                b.vx = 0;
                // The plunger carries the ball up to its resting ceiling, so the ceiling that
                // springs back below does not stop the launch.
                b.y = PLUNGER_Y - R - 0.5f;
                emit(Ev.PLUNGE, b.x, b.y, Math.round(charge * 100));
                // Ball save and the four-second skill window start only with the first plunge of
                // each ball.
                if (waitingPlunge) {
                    waitingPlunge = false; saveUntil = time + SAVE_SECONDS;
                    skillUntil = time + 4f;   // skill shot window
                }
            }
        }
        pull = 0;
    }

    void nudge() {
        // Nudges closer than 0.25 s apart are ignored entirely.
        if (gameOver || time - lastNudge < 0.25f) return;
        lastNudge = time;
        // Balls in the lane or the vortex are not shaken. Every other ball gets an upward push of
        // 110 and a sideways push of up to 45 either way.
        for (Ball b : balls) if (!inLane(b) && !b.portal) {
            b.vx += (random.nextFloat() - 0.5f) * 90; b.vy -= 110;
        }
        emit(Ev.NUDGE, 0, 0, 0);
        if (tilted) return;
        tilt += 1f;
        if (tilt >= TILT_LIMIT) {
            // Tilting drops both flippers and blocks scoring in add until nextBall clears it.
            tilted = true; left.held = false; right.held = false;
            emit(Ev.TILT, W / 2, H / 2, 0);
        } else if (tilt >= TILT_WARN) emit(Ev.TILT_WARN, W / 2, H / 2, 0);
    }

    /** Advances the simulation by up to {@code seconds} of game time. */
    void advance(float seconds) {
        // At most 72 steps, or 0.1 s of game time, run per call. Asking for 0.5 s rounds to 360
        // steps and is cut to 72, so longer gaps are dropped rather than caught up.
        int steps = Math.min(72, Math.round(seconds / STEP));
        for (int i = 0; i < steps && !gameOver; i++) step(STEP);
    }

    private void step(float dt) {
        time += dt;
        tilt = Math.max(0, tilt - 0.55f * dt);
        for (int i = 0; i < 3; i++) bumperFlash[i] = Math.max(0, bumperFlash[i] - dt);
        slingFlash[0] = Math.max(0, slingFlash[0] - dt);
        slingFlash[1] = Math.max(0, slingFlash[1] - dt);
        // Charge fills linearly to 1 over 0.9 s of holding.
        if (plungerHeld) pull = Math.min(1f, pull + dt / 0.9f);
        // The skill lane cycles 0, 1, 2 every 0.6 s until the plunge freezes it.
        if (waitingPlunge) skillLane = (int) ((time / 0.6f) % 3);
        if (dropResetT >= 0 && time >= dropResetT) {
            dropResetT = -1;
            for (int i = 0; i < 3; i++) dropDown[i] = false;
        }
        // Queued multiball balls enter one at a time, 0.9 s apart, each auto-launched.
        if (pendingExtra > 0 && time >= nextExtraT) {
            pendingExtra--;
            nextExtraT = time + 0.9f;
            newBallInLane(true);
        }
        flipper(left, dt);
        flipper(right, dt);

        // Balls are walked backwards so that removing a drained one does not skip the next.
        for (int i = balls.size() - 1; i >= 0; i--) {
            Ball b = balls.get(i);
            if (b.portal) {
                b.portalT += dt;
                // A vortex ball reappears after 0.75 s at (36, 266), the end of portalPath,
                // falling gently.
                if (b.portalT >= 0.75f) {
                    b.portal = false; b.x = 36; b.y = 266; b.vx = 0; b.vy = 60;
                    emit(Ev.PORTAL_OUT, b.x, b.y, 0);
                }
                continue;
            }
            if (b.autoT >= 0 && time >= b.autoT) {
                b.autoT = -1;
                b.vy = -(PLUNGE_MIN + (PLUNGE_MAX - PLUNGE_MIN) * b.autoCharge);
                emit(Ev.PLUNGE, b.x, b.y, 0);
            }
            moveBall(b, dt);
            // The ball is removed before drained runs, so drained sees only the remaining balls.
            if (b.y > H) { balls.remove(i); drained(b); }
        }
        for (int i = 0; i < balls.size(); i++)
            for (int j = i + 1; j < balls.size(); j++) ballBall(balls.get(i), balls.get(j));

        if (ballEndT >= 0 && time >= ballEndT) { ballEndT = -1; nextBall(); }
    }

    /**
     * The angle moves toward the held or rest target at a fixed speed and is clamped on arrival,
     * so it never overshoots.
     */
    private void flipper(Flipper f, float dt) {
        boolean up = f.held && !tilted && !gameOver;
        float target = up ? FLIP_UP : FLIP_REST;
        if (f.angle > target) { f.omega = -FLIP_SPEED_UP; f.angle = Math.max(target, f.angle + f.omega * dt); }
        else if (f.angle < target) { f.omega = FLIP_SPEED_DOWN; f.angle = Math.min(target, f.angle + f.omega * dt); }
        else f.omega = 0;
        // Zeroing omega at the target keeps a resting flipper from giving its surface any
        // velocity.
        if (f.angle == target) f.omega = 0;
    }

    private void moveBall(Ball b, float dt) {
        float prevY = b.y, prevX = b.x;
        // Gravity is added before the speed clamp, so the position update never uses a speed above
        // MAX_SPEED.
        b.vy += GRAVITY * dt;
        float sp = (float) Math.hypot(b.vx, b.vy);
        if (sp > MAX_SPEED) { b.vx *= MAX_SPEED / sp; b.vy *= MAX_SPEED / sp; }
        b.x += b.vx * dt; b.y += b.vy * dt;

        for (Seg s : walls) collideSeg(b, s, 0);
        // A target falls only when hit while moving into it, since collideSeg returns false for a
        // ball already moving away.
        for (int i = 0; i < 3; i++) if (!dropDown[i] && collideSeg(b, drops[i], 0)) {
            dropDown[i] = true; bDrops++;
            add(PTS_DROP, drops[i].x0, drops[i].y0 + 7, Ev.DROP);
            if (dropDown[0] && dropDown[1] && dropDown[2]) {
                add(PTS_BANK, 30, 220, Ev.BANK);
                // The bank rises again 1.2 s after all three targets are down.
                dropResetT = time + 1.2f;
            }
        }
        // plunger ceiling only inside its alley
        float py = PLUNGER_Y + pull * PLUNGER_PULL;
        // A fresh segment is built at the current pull height every step, so the ceiling tracks
        // the pull; its PLUNGER id keeps it from emitting HIT.
        collideSeg(b, new Seg(LANE_X0, py, LANE_X0 + 18, py, 0.1f, 0, PLUNGER), 0);
        // The bounce happens even when tilted; only the flash and the score are skipped.
        for (Circle c : bumpers) if (collideCircle(b, c) && !tilted) {
            bumperFlash[c.id] = 0.15f; bBumpers++;
            add(PTS_BUMPER, c.x, c.y, Ev.BUMPER);
        }
        if (collideCircle(b, dragon)) {
            if (jackpotLit && multiball()) {
                jackpotLit = false; jackpots++;
                // The jackpot scales with the lane multiplier: at 3 it is worth 75000.
                add(PTS_JACKPOT * (long) multiplier, dragon.x, dragon.y, Ev.JACKPOT);
            } else add(PTS_DRAGON, dragon.x, dragon.y, Ev.DRAGON);
        }
        collideFlipper(b, left);
        collideFlipper(b, right);

        // pass through the top lane gates
        if (prevY < 44 && b.y >= 44) {
            // Gate ranges match the lane dividers at 66, 94, 122 and 150; a crossing outside them
            // scores nothing.
            int lane = b.x >= 66 && b.x < 94 ? 0 : b.x >= 94 && b.x < 122 ? 1
                    : b.x >= 122 && b.x < 150 ? 2 : -1;
            if (lane >= 0) laneHit(lane, b);
        }
        // enter the vortex: a captured ball reappears lower on the left
        if (prevY > 125 && b.y <= 125 && b.x > 9 && b.x < 40 && b.vy < 0) {
            // Crossing y = 125 upward in the left channel captures the ball for 0.75 s.
            b.portal = true; b.portalT = 0; portalHit(b);
        }

        // Speed comes from the actual displacement, so a ball pinned against a wall counts as
        // still even when its velocity is large.
        float speed = (float) Math.hypot(b.x - prevX, b.y - prevY) / dt;
        if (speed < 12f && !inLane(b)) {
            b.stillT += dt;
            boolean onFlipper = (left.held || right.held) && b.y > 330;
            if (b.stillT > 3.5f && !onFlipper) {   // shake it loose
                b.stillT = 0; b.vy -= 260; b.vx += (random.nextFloat() - 0.5f) * 200;
            }
        } else b.stillT = 0;
    }

    private void laneHit(int lane, Ball b) {
        // The first gate crossing inside the window closes it, scoring the skill shot only if that
        // lane is the lit skillLane.
        if (skillUntil > 0 && time <= skillUntil) {
            skillUntil = -1;
            if (lane == skillLane) add(PTS_SKILL, b.x, 40, Ev.SKILL);
        }
        // A lane that is already lit gives 100 instead.
        if (!lanes[lane]) { lanes[lane] = true; bLanes++; add(PTS_LANE, b.x, 40, Ev.LANE); }
        else add(100, b.x, 40, Ev.LANE);
        if (lanes[0] && lanes[1] && lanes[2]) {
            lanes[0] = lanes[1] = lanes[2] = false;
            if (multiplier < 5) multiplier++;
            add(PTS_LANES_DONE, 110, 60, Ev.LANES_DONE);
        }
    }

    private void portalHit(Ball b) {
        portals++; bPortals++;
        emit(Ev.PORTAL_IN, b.x, b.y, 0);
        // During multiball, queued balls included, the vortex lights the jackpot and pays 3000
        // without advancing the multiball count.
        if (multiball()) { jackpotLit = true; add(PTS_PORTAL * 2, b.x, b.y, Ev.HIT); return; }
        add(PTS_PORTAL, b.x, b.y, Ev.HIT);
        portalsThisMultiball++;
        if (portalsThisMultiball >= 3 && !tilted) {
            portalsThisMultiball = 0;
            // BALLS - 1 extra balls join the one in play, the first after 0.4 s.
            pendingExtra = BALLS - 1; nextExtraT = time + 0.4f;
            jackpotLit = true; saveUntil = time + MULTIBALL_SAVE;
            add(PTS_MULTIBALL, W / 2, H / 2, Ev.MULTIBALL);
        }
    }

    private void drained(Ball b) {
        // A save replaces the drained ball with an auto-launched one, so neither the ball count
        // nor the bonus advances.
        if (time < saveUntil && !tilted) {
            emit(Ev.SAVED, b.x, H - 20, 0);
            newBallInLane(true);
            return;
        }
        emit(Ev.DRAIN, b.x, H - 10, 0);
        // The ball ends only when nothing is left on the table or queued.
        if (balls.isEmpty() && pendingExtra == 0) {
            // ball bonus: every feature banked, times the final multiplier
            long bonus = tilted ? 0
                    : (bBumpers * 25L + bDrops * 400L + bPortals * 1000L + bLanes * 250L) * multiplier;
            // For example, 10 bumpers, 3 drops, 1 vortex and 2 lanes give 250 + 1200 + 1000 + 500
            // = 2950, times a multiplier of 2 = 5900; tilting forfeits it.
            score += bonus;
            emit(Ev.BALL_END, W / 2, H / 2, (int) Math.min(Integer.MAX_VALUE, bonus));
            ballEndT = time + 1.6f;
        }
    }

    private void nextBall() {
        ball++;
        if (ball > BALLS) { ball = BALLS; gameOver = true; emit(Ev.GAME_OVER, W / 2, H / 2, 0); return; }
        // Score, lit lanes and drop targets carry over; only per-ball counters and modes reset.
        tilted = false; tilt = 0; multiplier = 1;
        bBumpers = bDrops = bPortals = bLanes = 0;
        jackpotLit = false; portalsThisMultiball = 0;
        waitingPlunge = true;
        newBallInLane(false);
        emit(Ev.NEW_BALL, W / 2, H / 2, ball);
    }

    // ---------------------------------------------------------- collision
    private boolean collideSeg(Ball b, Seg s, float rad) {
        // The ball centre is projected onto the segment and clamped to its ends; a zero-length
        // segment uses its start point.
        float ax = s.x0, ay = s.y0, dx = s.x1() - ax, dy = s.y1() - ay;
        float t = dx * dx + dy * dy <= 0 ? 0
                : ((b.x - ax) * dx + (b.y - ay) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        float cx = ax + dx * t, cy = ay + dy * t;
        float ox = b.x - cx, oy = b.y - cy, d2 = ox * ox + oy * oy;
        float min = R + rad;
        // A centre lying exactly on the segment has no defined normal and is skipped, as is any
        // ball farther away than R + rad.
        if (d2 >= min * min || d2 < 1e-8f) return false;
        float d = (float) Math.sqrt(d2), nx = ox / d, ny = oy / d;
        // The ball is pushed out first, even when it is moving away and no bounce follows.
        b.x += nx * (min - d); b.y += ny * (min - d);
        float vn = b.vx * nx + b.vy * ny;
        if (vn >= 0) return false;
        // Reflection removes (1 + e) of the inward normal speed: with e = 0.4, an inward 100
        // leaves an outward 40. Every contact also damps speed by 0.2%.
        b.vx -= (1 + s.e) * vn * nx; b.vy -= (1 + s.e) * vn * ny;
        b.vx *= 0.998f; b.vy *= 0.998f;
        // The sling kicks only on impacts faster than 40 into its face. SLING_L and SLING_R pick
        // slingFlash slots 0 and 1.
        if (s.kick > 0 && vn < -40 && !tilted) {
            b.vx += nx * s.kick; b.vy += ny * s.kick;
            slingFlash[s.id == SLING_L ? 0 : 1] = 0.15f;
            add(PTS_SLING, cx, cy, Ev.SLING);
        } else if (vn < -260 && s.id == WALL) emit(Ev.HIT, cx, cy, 0);
        return true;
    }

    private boolean collideCircle(Ball b, Circle c) {
        float ox = b.x - c.x, oy = b.y - c.y;
        float min = R + c.r, d2 = ox * ox + oy * oy;
        if (d2 >= min * min || d2 < 1e-8f) return false;
        float d = (float) Math.sqrt(d2), nx = ox / d, ny = oy / d;
        // The ball is snapped onto the circle's surface rather than pushed out by the overlap.
        b.x = c.x + nx * min; b.y = c.y + ny * min;
        float vn = b.vx * nx + b.vy * ny;
        if (vn < 0) { b.vx -= (1 + c.e) * vn * nx; b.vy -= (1 + c.e) * vn * ny; }
        if (c.kick > 0 && !tilted) {
            float out = b.vx * nx + b.vy * ny;
            // The kick tops up outward speed to at least c.kick: a ball leaving a bumper at 300
            // gains another 120 to reach 420.
            if (out < c.kick) { b.vx += nx * (c.kick - out); b.vy += ny * (c.kick - out); }
        }
        return vn < 0 || c.kick > 0;
    }

    private void collideFlipper(Ball b, Flipper f) {
        float ax = f.px, ay = f.py;
        // Uses the same orientation as tipX and tipY; t is the ball's distance along the blade,
        // clamped to its length.
        float dirx = f.side * (float) Math.cos(f.angle), diry = (float) Math.sin(f.angle);
        float t = (b.x - ax) * dirx + (b.y - ay) * diry;
        t = Math.max(0, Math.min(FLIP_LEN, t));
        float cx = ax + dirx * t, cy = ay + diry * t;
        // The blade radius is 6 at the pivot and 4.5 at the tip.
        float rad = FLIP_RAD + 1.5f * (1 - t / FLIP_LEN);   // tapered toward the tip
        float ox = b.x - cx, oy = b.y - cy, d2 = ox * ox + oy * oy;
        float min = R + rad;
        if (d2 >= min * min || d2 < 1e-8f) return;
        float d = (float) Math.sqrt(d2), nx = ox / d, ny = oy / d;
        b.x += nx * (min - d); b.y += ny * (min - d);
        // The surface point at distance t moves at t * omega perpendicular to the blade. The
        // bounce is computed relative to that point, so a rising flipper launches harder near its
        // tip.
        float sx = t * f.omega * (-f.side * (float) Math.sin(f.angle));
        float sy = t * f.omega * (float) Math.cos(f.angle);
        float rvx = b.vx - sx, rvy = b.vy - sy;
        float vn = rvx * nx + rvy * ny;
        if (vn < 0) {
            float e = 0.25f;
            rvx -= (1 + e) * vn * nx; rvy -= (1 + e) * vn * ny;
            b.vx = rvx + sx; b.vy = rvy + sy;
        }
    }

    private void ballBall(Ball a, Ball b) {
        if (a.portal || b.portal) return;
        float ox = b.x - a.x, oy = b.y - a.y, d2 = ox * ox + oy * oy;
        float min = R * 2;
        if (d2 >= min * min || d2 < 1e-8f) return;
        float d = (float) Math.sqrt(d2), nx = ox / d, ny = oy / d;
        float push = (min - d) / 2;
        a.x -= nx * push; a.y -= ny * push; b.x += nx * push; b.y += ny * push;
        float rel = (b.vx - a.vx) * nx + (b.vy - a.vy) * ny;
        // With equal masses and an impulse of 0.95 times the closing speed, the balls separate at
        // 0.9 of it: closing at 100, each changes by 95 and they part at 90.
        if (rel < 0) { float j = -rel * 0.95f; a.vx -= nx * j; a.vy -= ny * j; b.vx += nx * j; b.vy += ny * j; }
    }

    /** Position of a ball riding the vortex at progress t (0..1). */
    static float[] portalPath(float t) {
        // A quadratic curve from (24, 120), bending toward (70, 60) and ending at the exit point
        // (36, 266); halfway it passes (50, 126.5).
        float u = Math.max(0, Math.min(1, t));
        float x0 = 24, y0 = 120, x1 = 70, y1 = 60, x2 = 36, y2 = 266;
        float mx = (1 - u) * (1 - u) * x0 + 2 * (1 - u) * u * x1 + u * u * x2;
        float my = (1 - u) * (1 - u) * y0 + 2 * (1 - u) * u * y1 + u * u * y2;
        return new float[]{mx, my};
    }

    // Point values.
    static final int PTS_BUMPER = 100, PTS_SLING = 10, PTS_LANE = 500, PTS_LANES_DONE = 2000,
            PTS_DROP = 750, PTS_BANK = 3000, PTS_PORTAL = 1500, PTS_MULTIBALL = 5000,
            PTS_DRAGON = 500, PTS_JACKPOT = 25000, PTS_SKILL = 5000;
}
