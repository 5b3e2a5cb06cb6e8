/*
 * Two-constant mode flag: Scrollable has ordinal 0 and Normal has ordinal 1.
 */
package com.fenvavia.xinshoushu.beans;

enum ScrollMode
{
    Scrollable,
    Normal
}
