/*
 * Shows one player's tier ratings per kit and a summary of their latest test, returning to the
 * parent screen when closed. On initialisation it places two centered buttons, and on the first
 * initialisation only it starts two asynchronous loads whose results are applied on the client
 * thread. Rendering hands name, status, history and ratings to SiteTheme.profile.
 */
package net.rentarex.tier.versions.v1_21_10;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7532;

public class ProfileScreen extends class_437 {
    private final class_437 parent;
    private final String name;
    private final Map<String, String> ratings = new HashMap<>();
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    /**
     * Initialisation runs again when the window is resized; the buttons are re-added each time,
     * but the data loads start only once.
     */
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name) {
        super(class_2561.method_43470(name));
        this.parent = parent;
        this.name = name;
    }

    protected void method_25426() {
        int panelWidth = Math.min(field_22790 - 25, field_22790 / 2 + 96);
        int buttonY = SiteTheme.profileButtonY(field_22790);
        // Each button is 147 wide, so the left one spans center-151 to center-4 and the right one
        // center+4 to center+151, leaving an 8-pixel gap.
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Site profili"),
                b -> class_156.method_668().method_670("https://tierlist.example/oyuncu/" + name))
                .method_46434(field_22789 / 2 - 151, buttonY, 147, 20).method_46431());
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Geri"), b -> method_25419())
                .method_46434(field_22789 / 2 + 4, buttonY, 147, 20).method_46431());
        if (started) return;
        started = true;
        // The result is applied through execute so that status and ratings change only on the
        // client thread that renders them; an error leaves ratings empty.
        TierClient.profile(name).whenComplete((result, error) -> class_310.method_1551().execute(() -> {
            if (error != null) {
                status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin.";
                return;
            }
            ratings.putAll(result);
            // A successful but empty result shows the no-ratings message instead of the heading.
            status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Kestrel Tierlist";
        }));
        TierClient.get("/api/tiers/player/" + name).thenAccept(root -> {
            JsonArray timeline = root.getAsJsonArray("history");
            if (timeline != null && !timeline.isEmpty()) {
                // The first timeline entry is used as the latest test; a missing field throws
                // inside thenAccept and is swallowed, leaving history empty.
                JsonObject last = timeline.get(0).getAsJsonObject();
                String date = last.get("date").getAsString();
                String summary = "Son test: " + TierClient.label(last.get("kit").getAsString())
                        + " · " + last.get("tier").getAsString()
                        + " · " + date.substring(0, Math.min(10, date.length()));
                class_310.method_1551().execute(() -> history = summary);
            }
        }).exceptionally(error -> null);
    }

    private void drawLegacyHead(class_332 g, int mouseX, int mouseY, float delta) {
        int left = field_22789 / 2 - 151, top = field_22790 / 2 - 76;
        left = SiteTheme.profileAvatarX(field_22789) + 4;
        top = SiteTheme.profileAvatarY(field_22790) + 30;
        int panelLeft = left - 6, panelTop = top - 38, right = left + 308, bottom = top + 161;
        // A head is drawn only when connected and a listed player's name matches
        // case-insensitively.
        if (field_22787.method_1562() != null) {
            class_640 entry = field_22787.method_1562().method_2880().stream()
                    .filter(player -> player.method_2966().name().equalsIgnoreCase(name))
                    .findFirst().orElse(null);
            if (entry != null) class_7532.method_52722(g, entry.method_52810(), left - 4, top - 30, 24);
        }
        class_2561.method_43470(name);
        class_2561.method_43470(status);

        for (int index = 0; index < TierClient.KITS.length; index++) {
            // Kits fill a three-column grid 103 pixels apart with 39-pixel rows, so index 4 sits
            // at left+103, top+55.
            int x = left + (index % 3) * 103, y = top + 16 + (index / 3) * 39;
            TierClient.label(TierClient.KITS[index]);
            String tier = ratings.get(TierClient.KITS[index]);
            if (tier == null) class_2561.method_43470("—");
            else TierClient.badge(TierClient.KITS[index], tier);
        }

        class_2561.method_43470(history);
        for (var child : method_25396()) if (child instanceof class_4068 widget) ;
    }

    /**
     * Closing hands control back to the screen this one was opened from.
     */
    public void method_25419() { field_22787.method_1507(parent); }
    public boolean method_25421() { return false; }
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        SiteTheme.profile(g, field_22793, field_22789, field_22790, name, status, history, ratings, mouseX, mouseY);
    }
}
