// Stand-in for xUtils 2's @OnRadioGroupCheckedChange, which no registry serves: ViewUtils.inject makes the method
// (taking a RadioGroup and an int) the checked-change listener of each listed RadioGroup.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
    int[] value();
}
