/*
 * Runs a ten-round battle of two Mosquito robots once, before any test, and gathers statistics
 * from engine callbacks into static counters that the tests then check. onTurnEnded measures radar
 * aim, bullet power and lead, and whether the target reversed between shots. It keeps each turn's
 * snapshots in p, so onRoundStarted can see who died in the round before.
 */
package robar.nano;

import static org.junit.Assert.*;

import org.junit.*;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;

// Mosquito against itself in a real battle
public class MosquitoTest extends BattleAdaptor {
    static int errors, turns, radar, bullets, bad, leads;
    static int[] deaths = {0, 0}, shots = {0, 0}, flips = {0, 0};
    static double[] before = {0, 0}, ab = {0, 0};
    static IRobotSnapshot[] p;

    @BeforeClass
    public static void fight() {
        RobocodeEngine e = new RobocodeEngine(new MosquitoTest());
        // Passing true waits until the battle is over, so the counters are complete before any
        // test reads them.
        e.runBattle(new BattleSpecification(10, new BattlefieldSpecification(), e.getLocalRepository("robar.nano.Mosquito*,robar.nano.Mosquito*")), true);
    }

    public void onBattleMessage(BattleMessageEvent e) {
        if (e.getMessage().contains("Exception")) errors++;
    }

    public void onRoundStarted(RoundStartedEvent e) {
        // p is null before the first round, so deaths are only counted at the starts of later
        // rounds.
        for (int i = 0; i < 2; i++) if (p != null && p[i].getState() == RobotState.DEAD) deaths[i]++;
    }

    public void onTurnEnded(TurnEndedEvent e) {
        IRobotSnapshot[] r = e.getTurnSnapshot().getRobots();
        // The product is positive only while both robots have energy.
        boolean alive = r[0].getEnergy() * r[1].getEnergy() > 0;
        for (int i = 0; i < 2; i++) {
            // atan2(dx, dy) gives a heading measured clockwise from north.
            ab[i] = Math.atan2(r[1 - i].getX() - r[i].getX(), r[1 - i].getY() - r[i].getY());
            if (alive) {
                turns++;
                // A cosine above .7 means the radar points within about 45 degrees of the enemy.
                if (Math.cos(r[i].getRadarHeading() - ab[i]) > .7) radar++;
            }
        }
        for (IBulletSnapshot b : e.getTurnSnapshot().getBullets()) {
            // Only frame 0 and 1 of a moving bullet pass, so each shot is counted as it is fired.
            if (b.getFrame() > 1 || b.getState() != BulletState.MOVING) continue;
            int o = b.getOwnerIndex(), i = 1 - o;
            double v = r[i].getVelocity();
            bullets++;
            if (b.getPower() != 2.5 || p[o].getEnergy() <= 5) bad++;
            // The product is positive when the bullet is aimed off the direct line to the same
            // side the target is moving.
            if (Math.sin(b.getHeading() - ab[o]) * v * Math.sin(r[i].getBodyHeading() - ab[o]) > 0) leads++;
            // Reversed between enemy shots, in the mode its deaths set?
            if (v * before[i] != 0) shots[deaths[i] % 2]++;
            // A negative product means the velocity changed sign, while a zero velocity was
            // already excluded above.
            if (v * before[i] < 0) flips[deaths[i] % 2]++;
            before[i] = v;
        }
        p = r;
        // Gives a dead robot time to run onDeath
        if (!alive) java.util.concurrent.locks.LockSupport.parkNanos(1000000);
    }

    @Test
    public void battle() {
        assertEquals(0, errors);
        assertTrue(deaths[0] + deaths[1] >= 9);
    }

    @Test
    public void radarLock() {
        assertTrue(radar > .7 * turns);
    }

    @Test
    public void gun() {
        assertEquals(0, bad);
        assertTrue(leads > .75 * bullets);
    }

    @Test
    public void movement() {
        assertTrue(flips[0] > .6 * shots[0]);
    }

    @Test
    public void adaptation() {
        assertTrue(flips[1] < .2 * shots[1]);
    }
}
