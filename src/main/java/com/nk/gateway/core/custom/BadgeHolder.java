package com.nk.gateway.core.custom;

/**
 * Represents a holder for a count representing a counter which
 * can be set and retrieved.
 */
public interface BadgeHolder {
    /**
     * Get current number of new items.
     * @return Number of new items.
     */
    int getBadgeCount();

    /**
     * Set the current number of new items.
     * @param badgeCount - Number of new items.
     */
    void setBadgeCount(int badgeCount);
}
