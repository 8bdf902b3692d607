package robar.nano;

import robocode.AdvancedRobot;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Mosquito extends AdvancedRobot {
    static double prevE, direction = 1, invChance = 100, turnAm;

    final static double FP = 2.5, BV = 12.5;

    public void run() {
        setTurnRadarRight(Double.POSITIVE_INFINITY);
        setAdjustGunForRobotTurn(true);
    }

    public void onScannedRobot(ScannedRobotEvent e) {
        double absB = e.getBearingRadians() + getHeadingRadians();

        // Linear aim: lead angle is enemy lateral velocity over bullet speed; 12.5 matches power
        // 2.5 since speed is 20 - 3 * power.
        setTurnGunRightRadians(Utils.normalRelativeAngle(absB - getGunHeadingRadians() + e.getVelocity() * Math.sin(e.getHeadingRadians() - absB) / BV));

        if (getEnergy() > 5) setFire(FP);

        // An energy drop on the enemy is taken as a shot fired at us
        if (prevE - (prevE = e.getEnergy()) > 0) {
            turnAm = 40 * Math.random();
            if (Math.random() * 100 < invChance) direction *= -1;
            setAhead(500 * direction);
            // Random speed cap between 0 and 16; values above 8 are capped at 8 by the game.
            setMaxVelocity(16 * Math.random());
        }

        // Moves roughly perpendicular to the enemy, angling away when close and toward when far.
        setTurnRight(e.getBearing() + 90 + (e.getDistance() < 200 ? turnAm : -turnAm) * direction);

        // Reversing the remaining radar turn each scan keeps the radar locked on the target.
        setTurnRadarLeft(getRadarTurnRemaining());
    }

    public void onHitByBullet(HitByBulletEvent e) {
        // The shooter regains energy when hitting us; offset it so it is not mistaken for a shot
        prevE += 3 * e.getPower();
    }

    public void onHitWall(HitWallEvent e) {
        if (invChance < 100) direction *= -1;
    }

    public void onDeath(DeathEvent e) {
        // Inverts the reversal chance across rounds: 100 becomes 0.01, then 100 again, since the
        // fields are static.
        invChance = 1.0 / invChance;
    }
}
