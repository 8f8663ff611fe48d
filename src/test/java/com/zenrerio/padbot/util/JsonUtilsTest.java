/*
 * Checks JsonUtils' Gson-based conversion of objects, lists and maps, its lenient reading of
 * booleans and its answers to blank or malformed input. Also checks DateSerializer's fixed text
 * pattern.
 */
package com.zenrerio.padbot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.zenrerio.padbot.domain.RobotVo;
import com.zenrerio.padbot.domain.RobotVoResult;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /**
     * Holds one primitive and one boxed boolean, so both kinds of field are read through the same
     * lenient rule.
     */
    static class Flags {
        boolean on;
        Boolean boxed;
    }

    @Test
    public void objectsListsAndMapsGoToJsonAndBack() {
        RobotVo robot = new RobotVo();
        robot.setSerialNumber("R1001");
        robot.setServiceUuid("0xffe0");
        String json = JsonUtils.objectToJson(new RobotVoResult(robot, 10000));
        // The expected text shows the serialized names "r" and "su" in place of field names, with
        // null fields left out and numeric fields written even at 0.
        assertEquals("{\"robotVo\":{\"r\":\"R1001\",\"su\":\"0xffe0\",\"robotVersion\":0,\"robotVoltage\":0,\"robotDbm\":0},\"mc\":10000}", json);
        RobotVoResult back = JsonUtils.jsonToObject(json, RobotVoResult.class);
        assertEquals(10000, back.getMessageCode());
        assertEquals("0xffe0", back.getRobotVo().getServiceUuid());

        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build RobotVo elements rather than untyped maps.
        List<RobotVo> robots = JsonUtils.jsonToArray("[{\"r\":\"R1\"},{\"r\":\"R2\"}]", new TypeToken<List<RobotVo>>() { });
        assertEquals("R2", robots.get(1).getSerialNumber());
        Map<String, Integer> map = JsonUtils.jsonToMap("{\"a\":1}", new TypeToken<Map<String, Integer>>() { });
        assertEquals(Map.of("a", 1), map);
    }

    @Test
    public void booleansAreReadLeniently() {
        // The literal true, the number 1, the string "1", and "yes" or "true" in the cases shown
        // all read as true; other text such as "x" reads as false instead of failing.
        for (String yes : new String[] { "true", "\"yes\"", "\"YES\"", "1", "\"1\"", "\"True\"" }) {
            Flags flags = JsonUtils.jsonToObject("{\"on\":" + yes + ",\"boxed\":" + yes + "}", Flags.class);
            assertTrue(yes, flags.on && flags.boxed);
        }
        for (String no : new String[] { "false", "\"no\"", "0", "\"x\"" }) {
            Flags flags = JsonUtils.jsonToObject("{\"on\":" + no + ",\"boxed\":" + no + "}", Flags.class);
            assertFalse(no, flags.on || flags.boxed);
        }
    }

    @Test
    public void blankOrBadJsonGivesNullOrAnEmptyMap() {
        assertNull(JsonUtils.jsonToObject(" ", RobotVo.class));
        assertNull(JsonUtils.jsonToObject("{bad", RobotVo.class));
        assertNull(JsonUtils.jsonToArray("", new TypeToken<List<RobotVo>>() { }));
        assertNull(JsonUtils.jsonToArray("{", new TypeToken<List<RobotVo>>() { }));
        assertNull(JsonUtils.jsonToMap(null, new TypeToken<Map<String, Integer>>() { }));
        // A JSON array where a map is expected gives an empty map rather than null, unlike
        // malformed or null input.
        assertTrue(JsonUtils.jsonToMap("[1]", new TypeToken<Map<String, Integer>>() { }).isEmpty());
        assertNull(JsonUtils.objectToJson(null));
    }

    @Test
    public void dateSerializerUsesItsPatternBothWays() {
        // Calendar months are zero-based, hence the DECEMBER constant; the seconds are non-zero,
        // so a pattern that dropped them would fail.
        Date date = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 18, 5, 9).getTime();
        DateSerializer serializer = new DateSerializer();
        assertEquals(new JsonPrimitive("2026-12-16 18:05:09"), serializer.serialize(date, Date.class, null));
        assertEquals(date, serializer.deserialize(new JsonPrimitive("2026-12-16 18:05:09"), Date.class, null));
        // Blank text gives null rather than a parse error.
        assertNull(serializer.deserialize(new JsonPrimitive("  "), Date.class, null));
    }
}
