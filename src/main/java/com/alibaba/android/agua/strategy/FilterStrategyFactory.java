/*
 * Turns a filter expression into the list of conditions that FilterStrategyManager requires all to
 * pass. The expression is split on && if it contains it, otherwise on ||. Each trimmed part
 * becomes the first strategy whose pattern it matches, tried in the order mod, contains, number
 * compare, text equality, and a part matching none is dropped. Positive start and end times are
 * appended as two more number comparisons.
 */
package com.alibaba.android.agua.strategy;

import com.alibaba.android.agua.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FilterStrategyFactory implements IFilterStrategyFactory {
    public static final String AND = "&&";
    public static final String OR = "||";

    @Override
    public List<IFilterStrategy> generateStrategy(String expression, long startTime, long endTime) {
        List<IFilterStrategy> strategyList = new ArrayList<>();
        if (StringUtil.isNotEmpty(expression)){
            StringTokenizer tokenizer = null;
            // Parts joined by "||" are collected apart and added as one condition that passes when
            // any of them passes.
            final List<IFilterStrategy> partList = expression.contains(AND) || !expression.contains(OR) ? strategyList : new ArrayList<IFilterStrategy>();
            if (expression.contains(AND)){
                // StringTokenizer treats each character of the delimiter as a separator, so the
                // split falls on every '&' (or '|'), and the empty runs between them yield no
                // tokens.
                tokenizer = new StringTokenizer(expression, AND);
            }else{
                tokenizer = new StringTokenizer(expression, OR);
            }
            while (tokenizer.hasMoreTokens()){
                String expr = tokenizer.nextToken();
                if (StringUtil.isNotEmpty(expr)) {
                    expr = expr.trim();
                    if (ModFilterStrategy.matchFilterStrategy(expr)) {
                        IFilterStrategy strategy = new ModFilterStrategy(expr);
                        partList.add(strategy);
                    }else if (DataContainStrategy.matchFilterStrategy(expr)){
                        IFilterStrategy strategy = new DataContainStrategy(expr);
                        partList.add(strategy);
                    }else if (NumberCompareStrategy.matchFilterStrategy(expr)){
                        IFilterStrategy strategy = new NumberCompareStrategy(expr);
                        partList.add(strategy);
                    }else if (TextEqualityStrategy.matchFilterStrategy(expr)){
                        IFilterStrategy strategy = new TextEqualityStrategy(expr);
                        partList.add(strategy);
                    }
                }
            }
            // Only the || case gets here. The composite passes on its first passing part, and it
            // reports the key of its first part.
            if (partList != strategyList && !partList.isEmpty()) {
                strategyList.add(new IFilterStrategy() {
                    @Override
                    public boolean filter(IFilterDataSupport dataSupport) {
                        for (IFilterStrategy strategy : partList) {
                            if (strategy.filter(dataSupport)) {
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public String parseFilterKey() {
                        return partList.get(0).parseFilterKey();
                    }
                });
            }
        }

        //如果上下线时间不一致，才需要进行判断是否要进行过滤掉
        if (startTime != endTime) {
            // Equal bounds, the default 0 and 0 included, add no time check. Otherwise each
            // positive bound adds one: 100 and 200 add "startTime >= 100" and "endTime <= 200",
            // whose keys DataParser resolves to the current timestamp.
            if (startTime > 0) {
                IFilterStrategy strategy = new NumberCompareStrategy("startTime >= " + startTime);
                strategyList.add(strategy);
            }
            if (endTime > 0) {
                IFilterStrategy strategy = new NumberCompareStrategy("endTime <= " + endTime);
                strategyList.add(strategy);
            }
        }

        return strategyList;
    }
}
