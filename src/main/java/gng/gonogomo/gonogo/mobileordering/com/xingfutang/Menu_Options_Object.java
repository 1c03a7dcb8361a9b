/*
 * An empty abstract base that both the header and modifier option rows extend.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

abstract public class Menu_Options_Object {
}
