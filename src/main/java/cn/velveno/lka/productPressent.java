/*
 * Declares an empty public class with no fields or methods.
 */
package cn.velveno.lka;

public class productPressent{
}
