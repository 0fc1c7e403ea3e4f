package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's indicator type (not served); the app draws no indicator line. */
public interface IPagerIndicator {
}
