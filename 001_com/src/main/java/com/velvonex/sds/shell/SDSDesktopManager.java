package com.velvonex.sds.shell;

import javax.swing.DefaultDesktopManager;

/**
 * The desktop manager of the workspace's document windows.
 */
public class SDSDesktopManager extends DefaultDesktopManager
{
}
