package com.fenvavia.xinshoushu.resource;

import java.util.Properties;

/**
 * The key=value settings read from the config entry of XSS.data.
 */
public final class ConfigProperties extends Properties {
}
