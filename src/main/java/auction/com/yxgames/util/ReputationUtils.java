/*
 * Picks the image info for a reputation score from ReputationConfig, by exact key or else by the
 * nearest lower level.
 */
package auction.com.yxgames.util;

import auction.com.yxgames.config.ReputationConfig;

import java.util.HashMap;
import java.util.Map;

public class ReputationUtils {
	
	public static Map<String, String> getReputationLevel(int reputation)
	{
		Map<String, String> imgInfo = new HashMap<String, String>();
		
		Map<Integer, Map<String, String>> map = ReputationConfig.reputationConfig;
		
		if (map.containsKey(reputation)) {
			imgInfo = map.get(reputation);
		} else {
			// fall back to the highest level not above the reputation
			int levelKey = 0;
			
			// The break assumes keys come in ascending order; with no key at or below the score,
			// key 0 is looked up.
			for(int key:map.keySet()){
				if (key > reputation){
					break;
				}
				
				levelKey = key;
			}
			
			imgInfo = map.get(levelKey);
		}

		return imgInfo;
	}
	
}
