/*
 * Bit flags, each a distinct power of two, so several can be OR-ed into one int mask; for example
 * WIDTH | HEIGHT gives 0x3.
 */
package com.rensatia.autolayout.attr;

public interface Attrs
{
    // 各属性的位标志
    int WIDTH = 0x000001;
    int HEIGHT = 0x000002;
    int TEXTSIZE = 0x000004;
    int PADDING = 0x000008;

    /**
     * Margin flags start at bit 4, just above PADDING, so no two flags share a bit.
     */
    int MARGIN = 0x000010;
    int MARGIN_LEFT = 0x000020;
    int MARGIN_TOP = 0x000040;
    int MARGIN_RIGHT = 0x000080;
    int MARGIN_BOTTOM = 0x000100;

    int PADDING_LEFT = 0x000200;
    int PADDING_TOP = 0x000400;
    int PADDING_RIGHT = 0x000800;
    int PADDING_BOTTOM = 0x001000;

}
