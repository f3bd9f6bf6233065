/*
 * Shows one player's rating per kit and their latest test, with a site profile button and a Geri
 * button that returns to the parent screen. Initialisation adds the buttons and, on its first run
 * only, starts two asynchronous requests whose results are copied into ratings, status and history
 * on the client thread. Rendering hands these fields to SiteTheme.profile for all drawing.
 */
package net.rentarex.tier.versions.v1_21_1;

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

/**
 * Oyuncunun tierlist profilini (dereceler ve son test) uygulamada gösterir.
 */
public class ProfileScreen extends class_437 {
    /**
     * Screen shown again when this one closes.
     */
    private final class_437 parent;
    private final String name;
    /**
     * Kit id to rating text, filled once from the profile request; a missing kit means no rating.
     */
    private final Map<String, String> ratings = new HashMap<>();
    /**
     * Replaced by a result or error message once the profile request completes.
     */
    private String status = "Dereceler yükleniyor…";
    /**
     * Stays empty when the player has no history or the reply cannot be read.
     */
    private String history = "";
    /**
     * Init can run again for the same screen; this flag keeps the requests to one per screen while
     * the buttons are added on every run.
     */
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name) { super(class_2561.method_43470(name)); this.parent = parent; this.name = name; }

    @Override protected void method_25426() {
        int max = Math.min(field_22790 - 25, field_22790 / 2 + 96);
        // Both buttons share this row: each is 147 wide, one ending 4 left of centre and the other
        // starting 4 right of it, leaving an 8 pixel gap.
        int bottom = SiteTheme.profileButtonY(field_22790);
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), button -> class_156.method_668().method_670("https://tierlist.example/oyuncu/" + name))
                .method_46434(field_22789 / 2 - 151, bottom, 147, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), button -> method_25419())
                .method_46434(field_22789 / 2 + 4, bottom, 147, 20).method_46431());
        if (started) return;
        started = true;
        // Both outcomes move onto the client thread through execute, so the fields read during
        // rendering are written only there.
        TierClient.profile(name).whenComplete((result, error) -> class_310.method_1551().execute(() -> {
            // On failure ratings stay empty and only the message changes.
            if (error != null) { status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin."; return; }
            ratings.putAll(result);
            status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Example Tierlist";
        }));
        // Runs alongside the profile request; its callback also hops to the client thread before
        // writing history.
        TierClient.get("/api/tiers/player/" + name).thenAccept(root -> {
            JsonArray arr = root.getAsJsonArray("history");
            // Only the first history entry is used, taken as the latest.
            if (arr == null || arr.isEmpty()) return;
            JsonObject o = arr.get(0).getAsJsonObject();
            String date = o.get("date").getAsString();
            // The date keeps at most its first ten characters; a missing field throws here and
            // exceptionally leaves history empty.
            String text = "Son test: " + TierClient.label(o.get("kit").getAsString()) + " · " + o.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = text);
        }).exceptionally(e -> null);
    }


    private void drawLegacyHead(class_332 g, int mouseX, int mouseY, float delta) {
        int left = field_22789 / 2 - 151, top = field_22790 / 2 - 76; left = SiteTheme.profileAvatarX(field_22789) + 4; top = SiteTheme.profileAvatarY(field_22790) + 30;
        int card = left - 6, cardTop = top - 38, cardRight = left + 308, cardBottom = top + 161;
        // Oyuncu sunucunun oyuncu listesindeyse kafasını çiz.
        if (field_22787.method_1562() != null) {
            class_640 entry = field_22787.method_1562().method_2880().stream().filter(p -> p.method_2966().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (entry != null) class_7532.method_52722(g, entry.method_52810(), left - 4, top - 30, 24);
        }
        class_2561.method_43470(name);
        class_2561.method_43470(status);
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int x = left + i % 3 * 103, y = top + 16 + i / 3 * 39, right = x + 97, bottom = y + 34;
            TierClient.label(TierClient.KITS[i]);
            String t = ratings.get(TierClient.KITS[i]);
            if (t == null) class_2561.method_43470("—"); else TierClient.badge(TierClient.KITS[i], t);
        }
        class_2561.method_43470(history);
        for (class_364 child : method_25396()) if (child instanceof class_4068 drawable) {}
    }

    /**
     * Closing returns to the stored parent.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
    /**
     * Drawing uses the fields the requests fill in, so a finished request shows on the next frame.
     */
    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        SiteTheme.profile(graphics, field_22793, field_22789, field_22790, name, status, history, ratings, mouseX, mouseY);
    }
}
