package com.rensatia.autolayout.config;

/**
 * <pre>
 *     desc   : 适用横屏
 * </pre>
 */
public interface UseLandscape {
}
