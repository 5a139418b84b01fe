// Stand-in for Xaero's Minimap waypoint editor, for one waypoint: the fields the mod reads, boxes for the name and
// position, and Confirm, which applies the forms to the waypoints as the editor's save does.
package xaero.common.gui;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import xaero.hud.minimap.BuiltInHudModules.Waypoint;
import xaero.hud.minimap.BuiltInHudModules.World;
import xaero.hud.minimap.BuiltInHudModules.WorldManager;

public class GuiAddWaypoint extends Screen {
    private final Screen parent;
    public Button confirmButton;
    public final List<Form> editForms;
    /** The form shared by several edited waypoints; none for one. */
    public Form mutualForm;
    public final WorldManager worlds;
    public final WorldManager manager;
    public final Sets sets;
    public final World defaultWorld;
    public final String fromSet;
    public final List<Waypoint> waypointsEdited;
    private EditBox name;
    private EditBox x;
    private EditBox y;
    private EditBox z;

    public GuiAddWaypoint(Screen parent, WorldManager manager, World world, String set, Waypoint waypoint) {
        super(Component.literal("Edit Waypoint"));
        this.parent = parent;
        this.worlds = manager;
        this.manager = manager;
        this.sets = new Sets(set);
        this.defaultWorld = world;
        this.fromSet = set;
        this.waypointsEdited = List.of(waypoint);
        Form form = new Form();
        form.name = waypoint.name;
        form.x = Integer.toString(waypoint.x);
        form.y = Integer.toString(waypoint.y);
        form.z = Integer.toString(waypoint.z);
        form.disabledOrTemporary = (waypoint.disabled ? 1 : 0) + (waypoint.temporary ? 2 : 0);
        this.editForms = List.of(form);
    }

    @Override
    protected void init() {
        Form form = editForms.getFirst();
        name = box(name, 40, form.name, "Name");
        x = box(x, 70, form.x, "X");
        y = box(y, 100, form.y, "Y");
        z = box(z, 130, form.z, "Z");
        confirmButton = addRenderableWidget(Button.builder(Component.literal("Confirm"), button -> confirm())
                .bounds(width / 2 - 110, height - 40, 106, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .bounds(width / 2 + 4, height - 40, 106, 20).build());
    }

    /** Keeps what was typed across a rebuild. */
    private EditBox box(EditBox old, int top, String value, String label) {
        EditBox box = new EditBox(font, width / 2 - 110, top, 220, 20, Component.literal(label));
        box.setValue(old == null ? value : old.getValue());
        return addRenderableWidget(box);
    }

    private void confirm() {
        Form form = editForms.getFirst();
        form.name = name.getValue();
        form.x = x.getValue();
        form.y = y.getValue();
        form.z = z.getValue();
        for (int i = 0; i < waypointsEdited.size(); i++) {
            Form edit = editForms.get(i);
            Waypoint waypoint = waypointsEdited.get(i);
            waypoint.name = edit.name;
            waypoint.x = Integer.parseInt(edit.x);
            waypoint.y = Integer.parseInt(edit.y);
            waypoint.z = Integer.parseInt(edit.z);
            if (!edit.keepDisabledOrTemporary) {
                waypoint.disabled = (edit.disabledOrTemporary & 1) != 0;
                waypoint.temporary = edit.disabledOrTemporary >= 2;
            }
        }
        onClose();
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    /** One waypoint's edits; disabledOrTemporary is 1 for disabled plus 2 for temporary. */
    public static final class Form {
        public String name;
        public String x;
        public String y;
        public String z;
        public int disabledOrTemporary;
        public boolean keepDisabledOrTemporary;
    }

    /** The set picker. */
    public static final class Sets {
        private final String current;

        Sets(String current) {
            this.current = current;
        }

        public String getCurrentSetKey() {
            return current;
        }
    }
}
