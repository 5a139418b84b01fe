/*
 * Checks classify on three kinds of loot table id: one mapped to TRIAL, a bonus chest table that
 * gives null, and a table from another namespace that falls back to OTHER_LOOT.
 */
package com.fentadex.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class LootTableCategoriesTest {
    @Test
    void classifiesListedBonusAndUnknownTables() {
        assertEquals(ChestCategory.TRIAL, LootTableCategories.classify("minecraft:chests/trial_chambers/reward_ominous_rare"));
        assertNull(LootTableCategories.classify("minecraft:chests/spawn_bonus_chest"));
        assertEquals(ChestCategory.OTHER_LOOT, LootTableCategories.classify("othermod:chests/buried_treasure"));
    }
}
