package com.alibaba.android.dingtalk.search.base;

/**
 * Short keys for search log entries. The strings themselves are what gets recorded, so renaming a
 * constant is harmless but changing a value changes the logged key.
 */
public class SearchMotuLogConsts {
    /**
     * "i_d" is also the value of MEASURE_KEY_POSITION_ITEM_DURATION. They stay apart only while
     * dimensions and measures go into separate value sets.
     */
    public static final String DIMENSION_KEY_BUSINESS_ID = "i_d";   //Business id
    public static final String DIMENSION_KEY_DETAIL = "d_t";        //Item detail
    public static final String DIMENSION_KEY_DE_FIELD = "d_e";
    public static final String DIMENSION_KEY_ENTRY = "e";           //Entrance of search request
    public static final String DIMENSION_KEY_ERROR_CODE = "e_c";    //Error Code
    public static final String DIMENSION_KEY_ERROR_MSG = "e_m";     //Error Message
    public static final String DIMENSION_KEY_FILTER = "f";          //Search Filter
    public static final String DIMENSION_KEY_HIT_FIELD = "h_f";     //Hit field
    public static final String DIMENSION_KEY_ITEM_BUCKET = "i_b";   //Item bucket value
    public static final String DIMENSION_KEY_ITEM_TYPE = "i_t";     //Item type
    public static final String DIMENSION_KEY_KEYWORD = "kw";        //Keyword
    public static final String DIMENSION_KEY_POSITION_CODE = "p_c"; //Position code
    public static final String DIMENSION_KEY_QUERY_TIME = "q_t";    //Query time
    public static final String DIMENSION_KEY_SOURCE = "s";          //Source of search result
    public static final String DIMENSION_KEY_TAB = "tab";           //Tab
    public static final String DIMENSION_KEY_TITLE = "t_t";         //Item title
    public static final String DIMENSION_KEY_TYPE = "t";            //Type of search request
    public static final String DIMENSION_KEY_UUID = "uuid";         //UUID
    public static final String DIMENSION_KEY_VALUE = "v";           //Value
    public static final String DIMENSION_KEY_VERSION = "vs";        //Version

    /**
     * Measure keys belong in a MeasureValueSet; the dimension keys above belong in a
     * DimensionValueSet.
     */
    public static final String MEASURE_KEY_CLICK_POSITION = "p_t";  //Clicked Position
    public static final String MEASURE_KEY_CLIENT_COUNT = "c_c";    //Item count from client
    public static final String MEASURE_KEY_POSITION_ITEM_COUNT = "i_c";     //Item count of position
    public static final String MEASURE_KEY_POSITION_ITEM_DURATION = "i_d";  //Item duration of position
    public static final String MEASURE_KEY_POSITION_VALUE = "p_v";  //Value of specific position
    public static final String MEASURE_KEY_SERVER_COUNT = "s_c";    //Item count from server
    public static final String MEASURE_KEY_TOTAL_DURATION = "t_d";  //Total duration
}
