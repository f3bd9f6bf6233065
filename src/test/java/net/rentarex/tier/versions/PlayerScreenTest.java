/*
 * Checks, for each version Play lists, that the player screen's history rows stay clear of its
 * paging buttons. The screen is built with no parent screen, laid out at 640 by 366, and its
 * clickable widgets are found by their message text.
 */
package net.rentarex.tier.versions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.parallel.ResourceLock;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

@ResourceLock(Mod.LOCK)
class PlayerScreenTest {
    @BeforeEach
    void site() throws Exception { Mod.useSite(); }

    /** On the tallest panel, 350 px, the six history rows end above the paging buttons, so those take their own clicks. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void historyRowsClearPaging(String version) throws Exception {
        class_437 screen = (class_437) Mod.type(version, "PlayerScreen").getConstructor(class_437.class, String.class).newInstance(null, "Arda_PvP");
        // Laying the screen out creates the widgets read on the next line.
        screen.method_25423(new class_310(), 640, 366);
        List<class_339> widgets = screen.method_25396().stream().filter(class_339.class::isInstance).map(class_339.class::cast).toList();
        // orElseThrow fails the test when no previous-page button exists; its top edge is the line
        // the rows must not cross.
        int paging = widgets.stream().filter(widget -> widget.getMessage().getString().equals("Önceki test")).findFirst().orElseThrow().getY();
        List<class_339> rows = widgets.stream().filter(widget -> widget.getMessage().getString().startsWith("Test kaydı")).toList();
        assertEquals(6, rows.size());
        // A row's bottom is y plus height, so a row may touch the button's top but not pass it.
        assertTrue(rows.stream().allMatch(row -> row.getY() + row.getHeight() <= paging), "a row overlaps the paging buttons at y " + paging);
    }
}
