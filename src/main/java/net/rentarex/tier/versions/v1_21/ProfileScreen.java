/*
 * Shows one player's ratings and latest test with site-profile and back buttons, and delegates all
 * drawing to SiteTheme.profile. The first initialization starts two asynchronous loads, kit
 * ratings and test history. Each load hands its result to class_310.method_1551().execute before
 * touching fields, which render then reads each frame. Closing returns to the parent screen.
 */
package net.rentarex.tier.versions.v1_21;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7532;

public class ProfileScreen extends class_437 {
    private final class_437 parent;
    private final String name;
    /**
     * Kit key to tier text, empty until the profile load completes.
     */
    private final Map<String, String> ratings = new HashMap<>();
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    /**
     * Guards the loads so a repeated method_25426 call rebuilds only the buttons and never
     * requests data twice.
     */
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name) {
        super(class_2561.method_43470(name));
        this.parent = parent;
        this.name = name;
    }

    @Override protected void method_25426() {
        int avatarX = Math.min(this.field_22790 - 25, this.field_22790 / 2 + 96);
        int siteY = SiteTheme.profileButtonY(this.field_22790);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), b -> class_156.method_668().method_670("https://profiles.example/oyuncu/" + name)).method_46434(this.field_22789 / 2 - 151, siteY, 147, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> this.method_25419()).method_46434(this.field_22789 / 2 + 4, siteY, 147, 20).method_46431());
        if (started) return;
        started = true;
        TierClient.profile(name).whenComplete((data, error) -> class_310.method_1551().execute(() -> {
            // On failure ratings stay empty and only the status text changes.
            if (error != null) { status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin."; return; }
            ratings.putAll(data);
            status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Northwind Tierlist";
        }));
        // Any failure, including a malformed entry or missing field, is absorbed by exceptionally
        // and leaves history blank.
        TierClient.get("/api/tiers/player/" + name).thenAccept(result -> {
            JsonArray items = result.getAsJsonArray("history");
            if (items == null || items.isEmpty()) return;
            JsonObject item = items.get(0).getAsJsonObject();
            String date = item.get("date").getAsString();
            // Only the first history entry is shown, with its date cut to at most 10 characters,
            // so a timestamp like 2024-05-01T12:00 keeps only 2024-05-01.
            String line = "Son test: " + TierClient.label(item.get("kit").getAsString()) + " · " + item.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = line);
        }).exceptionally(error -> null);
    }

    private void drawLegacyHead(class_332 g, int mouseX, int mouseY, float delta) {
        int x = this.field_22789 / 2 - 151, y = this.field_22790 / 2 - 76;
        x = SiteTheme.profileAvatarX(this.field_22789) + 4;
        y = SiteTheme.profileAvatarY(this.field_22790) + 30;
        if (field_22787.method_1562() != null) {
            class_640 player = field_22787.method_1562().method_2880().stream().filter(p -> p.method_2966().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (player != null) class_7532.method_52722(g, player.method_52810(), x - 4, y - 30, 24);
        }
        class_2561.method_43470(name);
        class_2561.method_43470(status);
        for (int i = 0; i < TierClient.KITS.length; i++) {
            TierClient.label(TierClient.KITS[i]);
            String tier = ratings.get(TierClient.KITS[i]);
            if (tier == null) class_2561.method_43470("—");
            else TierClient.badge(TierClient.KITS[i], tier);
        }
        class_2561.method_43470(history);
        for (class_364 child : this.method_25396()) if (child instanceof class_4068 drawable) {}
    }

    /**
     * Reopens parent instead of leaving the player with no screen.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }

    @Override public void method_25394(class_332 g, int mx, int my, float d) {
        // Status, history and ratings may change between frames as the loads finish.
        SiteTheme.profile(g, this.field_22793, this.field_22789, this.field_22790, name, status, history, ratings, mx, my);
    }
}
