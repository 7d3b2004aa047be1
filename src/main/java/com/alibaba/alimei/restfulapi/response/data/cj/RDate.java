package com.alibaba.alimei.restfulapi.response.data.cj;

import java.util.List;

/**
 * Extra occurrence dates (RDATE).
 */
public class RDate extends CjProperty {

    public List<DateTime> dates;
}
