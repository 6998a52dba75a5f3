/*
 * Holds a reputation ladder of fifteen tiers keyed by integer thresholds. Each tier is a small map
 * whose FLAG entry names the tier kind (star, golden or crown) and whose NUM entry gives a count
 * from 1 to 5 as a String. Five tiers exist for each kind.
 */
package auction.com.yxgames.config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReputationConfig {

    public static final String FLAG = "flag";
    public static final String NUM = "num";
    public static final String LEVEL_STAR = "star";
    public static final String LEVEL_GOLDEN = "golden";
    public static final String LEVEL_CROWN = "crown";

    /**
     * A LinkedHashMap keeps insertion order, so iterating it yields the keys ascending from 0 to
     * 10001. Walking them in order, 300 lies between 251 and 401, whose entry is golden with num
     * "1". Callers must parse NUM as a number because it is stored as text.
     */
    public static Map<Integer, Map<String, String>> reputationConfig = new LinkedHashMap<Integer, Map<String, String>>() {
        {
            //0,11,41,91,151,251,401,601,851,1201,1801,2501,3501,5001,10001
            put(0, new HashMap<String, String>() {{
                put(FLAG, LEVEL_STAR);
                put(NUM, "1");
            }});

            put(11, new HashMap<String, String>() {{
                put(FLAG, LEVEL_STAR);
                put(NUM, "2");
            }});

            put(41, new HashMap<String, String>() {{
                put(FLAG, LEVEL_STAR);
                put(NUM, "3");
            }});

            put(91, new HashMap<String, String>() {{
                put(FLAG, LEVEL_STAR);
                put(NUM, "4");
            }});

            put(151, new HashMap<String, String>() {{
                put(FLAG, LEVEL_STAR);
                put(NUM, "5");
            }});

            // From 251 the flag switches to golden and NUM starts again at 1. The same restart
            // happens at 1801 for crown.
            put(251, new HashMap<String, String>() {{
                put(FLAG, LEVEL_GOLDEN);
                put(NUM, "1");
            }});

            put(401, new HashMap<String, String>() {{
                put(FLAG, LEVEL_GOLDEN);
                put(NUM, "2");
            }});

            put(601, new HashMap<String, String>() {{
                put(FLAG, LEVEL_GOLDEN);
                put(NUM, "3");
            }});

            put(851, new HashMap<String, String>() {{
                put(FLAG, LEVEL_GOLDEN);
                put(NUM, "4");
            }});

            put(1201, new HashMap<String, String>() {{
                put(FLAG, LEVEL_GOLDEN);
                put(NUM, "5");
            }});

            put(1801, new HashMap<String, String>() {{
                put(FLAG, LEVEL_CROWN);
                put(NUM, "1");
            }});

            put(2501, new HashMap<String, String>() {{
                put(FLAG, LEVEL_CROWN);
                put(NUM, "2");
            }});

            put(3501, new HashMap<String, String>() {{
                put(FLAG, LEVEL_CROWN);
                put(NUM, "3");
            }});

            put(5001, new HashMap<String, String>() {{
                put(FLAG, LEVEL_CROWN);
                put(NUM, "4");
            }});

            put(10001, new HashMap<String, String>() {{
                put(FLAG, LEVEL_CROWN);
                put(NUM, "5");
            }});
        }
    };
}
