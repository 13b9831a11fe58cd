/*
 * Collects the key strings that screens use to pass values to each other in Intent extras.
 */
package com.brirato.tailorpro2015;

public final class IntentExtras {

    public static final String CUSTOMER_ID = "customer_id";
    public static final String CLOTH_ID = "cloth_id";
    public static final String CUSTOMER_NAME = "customer_name";

    public static final String CUSTOMER_INFO = "CUSTOMER_INFO";

    /**
     * Keys are matched by their value, not their name, so this one is looked up as "style
     * parameter"; several keys contain spaces and mixed case that sender and reader must repeat
     * exactly.
     */
    public static final String OPEN_FOR_SELECTION = "style parameter";

    public static final String STYLE = "style";
    public static final String CLOTH = "cloth";
    public static final String URL = "url";

    public static final String RETURN_DATA = "return data";
    public static final String RETURN_INDEX = "return index";

    public static final String STYLE_CATEGORY_KEY = "style category key";
    public static final String STYLE_CATEGORY_NAME = "style category name";
    public static final String TASK_FILTER = "TASK_FILTER";

    public static final String MARKET_LIST = "market_list";

}
