/*
 * Checks a membership condition of the form key in [v1,v2,...], such as os in ['android','ios'].
 * filter splits the expression at the first " in " into a key and comma-separated values. It then
 * lets DataParser choose the type and fetch the current value for the key, and passes when that
 * value is in the list. An empty expression leaves the result false.
 */
package com.alibaba.android.agua.strategy;

import com.alibaba.android.agua.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataContainStrategy implements IFilterStrategy {
    /**
     * Accepts a key of word characters, one whitespace character on each side of in, and a
     * non-empty bracketed list. The contents of the brackets are not checked here.
     */
    private static Pattern pattern = Pattern.compile("[a-zA-Z0-9_]+\\sin\\s\\[[\\s\\S]+\\]");
    private String filterExpression;

    public DataContainStrategy(String expression) {
        this.filterExpression = expression;
    }

    public static boolean matchFilterStrategy(String expression) {
        Matcher matcher = pattern.matcher(expression);
        return matcher.matches();
    }

    @Override
    public boolean filter(IFilterDataSupport dataSupport) {
        boolean result = false;
        if (StringUtil.isNotEmpty(filterExpression)){
            String key = parseFilterKey();
            List<String> valueList = parseFilterValues();

            DataParser.DataType dataType = DataParser.parseDataType(key);
            switch (dataType){
                case DT_Text:
                    List<String> stringValues = DataParser.parseStringValueList(valueList);
                    // Any key containing org is compared against every group id of the user, and
                    // passes on the first id whose decimal text is listed. A null id list fails.
                    if (key.contains(DataParser.DATA_KEY_ORG_ID)){
                        List<Long> groupIds = dataSupport.userInfoGetter().groupIds();
                        if (groupIds != null){
                            for (Long id : groupIds) {
                                if (stringValues.contains(String.valueOf(id))){
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }else{
                        String actualValue = DataParser.parseStringData(key, dataSupport);
                        result = stringValues.contains(actualValue);
                    }
                    break;
                case DT_Long:
                    // Only startTime and endTime are typed as long, and DataParser resolves both
                    // to the current timestamp.
                    long actual = DataParser.parseLongData(key, dataSupport);
                    List<Long> longValues = DataParser.parseLongValueList(valueList);
                    result = longValues.contains(actual);
                    break;
            }
        }
        return result;
    }

    @Override
    public String parseFilterKey() {
        String key = null;
        if (StringUtil.isNotEmpty(filterExpression)) {
            int index = filterExpression.indexOf(" in ");
            if (-1 != index) {
                key = filterExpression.substring(0, index).trim();
            }
        }
        return key;
    }

    public List<String> parseFilterValues() {
        List<String> valueList = new ArrayList<>();
        if (StringUtil.isNotEmpty(filterExpression)){
            int index = filterExpression.indexOf(" in ");
            if (-1 != index) {
                // Skips the four characters of " in ". Values are kept untrimmed and with their
                // quotes, so "['a', 'b']" gives "'a'" and " 'b'", which DataParser trims and
                // unquotes later.
                index += 4;
                if (index < filterExpression.length()) {
                    String values = filterExpression.substring(index).trim();
                    if (values.startsWith("[") && values.endsWith("]")){
                        values = values.substring(1, values.length()-1);
                        StringTokenizer tokenizer = new StringTokenizer(values, ",");
                        while (tokenizer.hasMoreTokens()) {
                            valueList.add(tokenizer.nextToken());
                        }
                    }
                }
            }
        }
        return valueList;
    }


}
