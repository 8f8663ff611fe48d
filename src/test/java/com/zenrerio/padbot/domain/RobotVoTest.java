/*
 * Checks that RobotVo survives a round trip through an Android Parcel with every field intact,
 * that its ordering follows signal strength, and that its equality follows serial number alone.
 */
package com.zenrerio.padbot.domain;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotVoTest {

    /**
     * Builds a robot with just the two fields that ordering and equality depend on; the rest stay
     * at their defaults.
     */
    private static RobotVo robot(String serialNumber, int dbm) {
        RobotVo robot = new RobotVo();
        robot.setSerialNumber(serialNumber);
        robot.setRobotDbm(dbm);
        return robot;
    }

    @Test
    public void passesThroughAParcelWhole() {
        RobotVo robot = robot("R1001", -60);
        robot.setBluetoothUuid("b");
        robot.setServiceUuid("0xffe0");
        robot.setNotifyCharactUuid("0xffe4");
        robot.setWriteCharactUuid("0xffe9");
        robot.setReadCharactUuid("0xffe4");
        robot.setModel("m");
        robot.setModelName("mn");
        robot.setSupportType("st");
        robot.setRobotAddress("00:11:22:33:44:55");
        robot.setRobotVersion(3);
        robot.setRobotVoltage(12);
        robot.setRobotInfra("1,2");
        Parcel parcel = Parcel.obtain();
        robot.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end of the data, so it is rewound to zero before
        // CREATOR reads the fields back.
        parcel.setDataPosition(0);

        RobotVo back = RobotVo.CREATOR.createFromParcel(parcel);
        assertEquals(List.of("R1001", "b", "0xffe0", "0xffe4", "0xffe9", "0xffe4", "m", "mn", "st", "00:11:22:33:44:55", 3, 12, "1,2", -60),
                List.of(back.getSerialNumber(), back.getBluetoothUuid(), back.getServiceUuid(), back.getNotifyCharactUuid(),
                        back.getWriteCharactUuid(), back.getReadCharactUuid(), back.getModel(), back.getModelName(),
                        back.getSupportType(), back.getRobotAddress(), back.getRobotVersion(), back.getRobotVoltage(),
                        back.getRobotInfra(), back.getRobotDbm()));
    }

    @Test
    public void sortsBySignalStrengthAndEqualsBySerialNumber() {
        List<RobotVo> robots = new ArrayList<RobotVo>(List.of(robot("A", -40), robot("B", -80), robot("C", -60)));
        Collections.sort(robots);
        // The expected robots are built with dBm 0, which passes only because equals compares
        // serial numbers; ascending order puts -80 first, so the weakest signal leads.
        assertEquals(List.of(robot("B", 0), robot("C", 0), robot("A", 0)), robots);
        assertEquals(-80, robots.get(0).getRobotDbm());
        // Two robots with one serial number but different dBm collapse to a single set entry, so
        // hashCode must agree with equals on serial number alone.
        assertEquals(1, new HashSet<RobotVo>(List.of(robot("A", -40), robot("A", -80))).size());
    }
}
