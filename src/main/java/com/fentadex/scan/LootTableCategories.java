/*
 * Maps a loot table id string to a chest category by exact match in one switch. Each known
 * structure table goes to its structure's category, and any other id falls back to OTHER_LOOT. The
 * spawn bonus chest table alone yields null, so callers must handle a null result.
 */
package com.fentadex.scan;

/**
 * 战利品表 id -> 宝箱类别。未知的表归为 OTHER_LOOT；spawn_bonus_chest 返回 null。
 */
public final class LootTableCategories {
    /**
     * Holds only the static classify method and is never instantiated.
     */
    private LootTableCategories() {
    }

    /**
     * tableId must not be null, because a string switch throws NullPointerException on null.
     * Matching is exact and case-sensitive, so an id without the minecraft: namespace ends up in
     * OTHER_LOOT.
     */
    public static ChestCategory classify(String tableId) {
        return switch (tableId) {
            case "minecraft:chests/buried_treasure" -> ChestCategory.TREASURE;
            case "minecraft:chests/abandoned_mineshaft" -> ChestCategory.MINESHAFT;
            case "minecraft:chests/simple_dungeon" -> ChestCategory.DUNGEON;
            // This is the only case that yields null, which keeps the spawn bonus chest apart from
            // unknown tables.
            case "minecraft:chests/spawn_bonus_chest" -> null;
            // Every trial chambers table listed here, including the reward and ominous reward
            // variants and the intersection barrel, shares one category.
            case "minecraft:chests/trial_chambers/intersection_barrel", "minecraft:chests/trial_chambers/corridor",
                 "minecraft:chests/trial_chambers/entrance", "minecraft:chests/trial_chambers/intersection",
                 "minecraft:chests/trial_chambers/supply", "minecraft:chests/trial_chambers/reward",
                 "minecraft:chests/trial_chambers/reward_common", "minecraft:chests/trial_chambers/reward_rare",
                 "minecraft:chests/trial_chambers/reward_unique", "minecraft:chests/trial_chambers/reward_ominous",
                 "minecraft:chests/trial_chambers/reward_ominous_common",
                 "minecraft:chests/trial_chambers/reward_ominous_rare",
                 "minecraft:chests/trial_chambers/reward_ominous_unique" ->
                    ChestCategory.TRIAL;
            case "minecraft:chests/bastion_bridge", "minecraft:chests/bastion_other",
                 "minecraft:chests/bastion_hoglin_stable", "minecraft:chests/bastion_treasure" ->
                    ChestCategory.BASTION;
            case "minecraft:chests/nether_bridge" -> ChestCategory.FORTRESS;
            case "minecraft:chests/end_city_treasure" -> ChestCategory.END_CITY;
            // The ice box table falls into the same category as the main ancient city chest.
            case "minecraft:chests/ancient_city", "minecraft:chests/ancient_city_ice_box" ->
                    ChestCategory.ANCIENT_CITY;
            case "minecraft:chests/desert_pyramid" -> ChestCategory.DESERT;
            // The dispenser table is included, so a jungle temple dispenser counts as JUNGLE just
            // like its chest.
            case "minecraft:chests/jungle_temple", "minecraft:chests/jungle_temple_dispenser" ->
                    ChestCategory.JUNGLE;
            case "minecraft:chests/stronghold_corridor", "minecraft:chests/stronghold_library",
                 "minecraft:chests/stronghold_crossing" -> ChestCategory.STRONGHOLD;
            case "minecraft:chests/pillager_outpost" -> ChestCategory.OUTPOST;
            case "minecraft:chests/woodland_mansion" -> ChestCategory.MANSION;
            case "minecraft:chests/shipwreck_supply", "minecraft:chests/shipwreck_map",
                 "minecraft:chests/shipwreck_treasure" -> ChestCategory.SHIPWRECK;
            case "minecraft:chests/igloo_chest" -> ChestCategory.IGLOO;
            case "minecraft:chests/underwater_ruin_big", "minecraft:chests/underwater_ruin_small" ->
                    ChestCategory.OCEAN_RUINS;
            // Each listed profession and biome house table maps to the single VILLAGE category.
            case "minecraft:chests/village/village_weaponsmith", "minecraft:chests/village/village_toolsmith",
                 "minecraft:chests/village/village_armorer", "minecraft:chests/village/village_cartographer",
                 "minecraft:chests/village/village_mason", "minecraft:chests/village/village_shepherd",
                 "minecraft:chests/village/village_butcher", "minecraft:chests/village/village_fletcher",
                 "minecraft:chests/village/village_fisher", "minecraft:chests/village/village_tannery",
                 "minecraft:chests/village/village_temple", "minecraft:chests/village/village_snowy_house",
                 "minecraft:chests/village/village_savanna_house", "minecraft:chests/village/village_desert_house",
                 "minecraft:chests/village/village_plains_house", "minecraft:chests/village/village_taiga_house" ->
                    ChestCategory.VILLAGE;
            case "minecraft:chests/ruined_portal" -> ChestCategory.RUINED_PORTAL;
            case "minecraft:chests/abandoned_camp_common_chest", "minecraft:chests/abandoned_camp_secret_chest" ->
                    ChestCategory.ABANDONED_CAMP;
            // Fallback for any id not listed, including other namespaces; for example,
            // minecraft:chests/foo gives OTHER_LOOT.
            default -> ChestCategory.OTHER_LOOT;
        };
    }

}
