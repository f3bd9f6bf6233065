/*
 * Shows one player's tier ratings and latest test for the Brightvale Tierlist. method_25426 adds
 * the two buttons on every call, but the ratings and history requests start only once per screen
 * instance. Each result is applied inside class_310.method_1551().execute, so the screen's fields
 * are written only through that executor. Drawing is delegated entirely to SiteTheme.profile,
 * using the current status, history and ratings.
 */
package net.rentarex.tier.versions.v1_21_8;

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
     * Ratings keyed by kit id, filled once when the profile request succeeds.
     */
    private final Map<String, String> ratings = new HashMap<>();
    /**
     * The loading text, which is replaced exactly once, with an error, empty-result or title
     * message.
     */
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    /**
     * Guards the requests, because method_25426 may run more than once for the same screen.
     */
    private boolean started;

    public ProfileScreen(class_437 parent, String name) {
        super(class_2561.method_43470(name));
        this.parent = parent;
        this.name = name;
    }

    @Override protected void method_25426() {
        // Both buttons share this row. At 147 wide, starting at center-151 and center+4, they
        // leave an 8-pixel gap around the center.
        int y = SiteTheme.profileButtonY(this.field_22790);
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), button ->
                class_156.method_668().method_670("https://tierlist.brightvale.example/oyuncu/" + this.name)).method_46434(this.field_22789 / 2 - 151, y, 147, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 + 4, y, 147, 20).method_46431());
        if (this.started) return;
        this.started = true;
        // On error the ratings stay empty and the status shows a failure message. Otherwise the
        // status depends on whether any ratings came back.
        TierClient.profile(this.name).whenComplete((values, error) -> class_310.method_1551().execute(() -> {
            if (error != null) this.status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin.";
            else { this.ratings.putAll(values); this.status = this.ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Brightvale Tierlist"; }
        }));
        // Only the newest history entry is used. If a date, kit or tier field is missing, the
        // exception ends in exceptionally and history stays empty.
        TierClient.get("/api/tiers/player/" + this.name).thenAccept(payload -> {
            JsonArray items = payload.getAsJsonArray("history");
            if (items == null || items.isEmpty()) return;
            JsonObject item = items.get(0).getAsJsonObject();
            String raw = item.get("date").getAsString();
            // The date is cut to at most its first 10 characters, so a 25-character timestamp
            // keeps 10 and a shorter one is kept whole.
            String summary = "Son test: " + TierClient.label(item.get("kit").getAsString()) + " · " + item.get("tier").getAsString() + " · " + raw.substring(0, Math.min(10, raw.length()));
            class_310.method_1551().execute(() -> this.history = summary);
        }).exceptionally(ignored -> null);
    }

    private void drawLegacyHead(class_332 graphics, int mouseX, int mouseY, float delta) {
        int x = SiteTheme.profileAvatarX(this.field_22789) + 4, y = SiteTheme.profileAvatarY(this.field_22790) + 30;
        if (this.field_22787.method_1562() != null) {
            class_640 entry = this.field_22787.method_1562().method_2880().stream()
                    .filter(player -> player.method_2966().getName().equalsIgnoreCase(this.name)).findFirst().orElse(null);
            // The x and y offsets are undone here, so the skin is drawn at the avatar origin at
            // size 24.
            if (entry != null) class_7532.method_52722(graphics, entry.method_52810(), x - 4, y - 30, 24);
        }
        class_2561.method_43470(this.name);
        class_2561.method_43470(this.status);
        for (int kit = 0; kit < TierClient.KITS.length; kit++) {
            TierClient.label(TierClient.KITS[kit]);
            String tier = this.ratings.get(TierClient.KITS[kit]);
            if (tier == null) class_2561.method_43470("—");
            else TierClient.badge(TierClient.KITS[kit], tier);
        }
        class_2561.method_43470(this.history);

        for (class_364 child : method_25396()) if (child instanceof class_4068 widget) continue;
    }

    /**
     * Passes the screen this one was opened from to method_1507.
     */
    @Override public void method_25419() { this.field_22787.method_1507(this.parent); }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        SiteTheme.profile(graphics, this.field_22793, this.field_22789, this.field_22790, this.name, this.status, this.history, this.ratings, mouseX, mouseY);
    }
}
