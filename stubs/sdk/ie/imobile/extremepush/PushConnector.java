package ie.imobile.extremepush;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the XtremePush client (served by no registry, and its push service can't be
 * reached): keeps the screens excluded from in-app messages and the tags the app sends.
 */
public class PushConnector {
    public static final Set<String> exclusionList = new LinkedHashSet<>();
    public static final Map<String, String> tags = new LinkedHashMap<>();

    public static void addToExclusionList(String activityName) {
        exclusionList.add(activityName);
    }

    public static void addTag(String tag, String value) {
        tags.put(tag, value);
    }
}
