/*
 * Builds playable levels from XML resources and tracks which level is current, whether the game is
 * in the main menu, playing or paused, and how long a level took. At construction it scans the
 * generated xml resource class for level files, sorts them by number, and keeps only those whose
 * background image is either a bundled drawable or an image found on the SD card; initiate()
 * repeats this scan once SD images are known. Framework events (restart, level up or down, load,
 * finish, main menu) move the current index and call load(), which tears down the previous level's
 * physics and entities and parses ROOT, Ground, Joint, Target, Chaser and Rect sections in that
 * fixed order. Finishing a level stops physics and touch and reports the elapsed seconds to the
 * score manager.
 */
package com.zenvonia.levels;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.camelgames.framework.ConfigurationManager;
import com.camelgames.framework.entities.EntityManager;
import com.camelgames.framework.events.AbstractEvent;
import com.camelgames.framework.events.EventListener;
import com.camelgames.framework.events.EventManager;
import com.camelgames.framework.events.EventType;
import com.camelgames.framework.events.LoadLevelEvent;
import com.camelgames.framework.graphics.GraphicsManager;
import com.camelgames.framework.graphics.textures.TextureUtility;
import com.camelgames.framework.physics.Edges;
import com.camelgames.framework.physics.PhysicsManager;
import com.camelgames.framework.touch.TouchManager;
import com.camelgames.framework.ui.UIUtility;
import com.zenvonia.Entities.AutoRevoluteJoint;
import com.zenvonia.Entities.Background;
import com.zenvonia.Entities.Ball;
import com.zenvonia.Entities.EntityProducer;
import com.zenvonia.Entities.Lines;
import com.zenvonia.Entities.Star;
import com.zenvonia.activities.Run;
import com.zenvonia.main.R;
import com.zenvonia.score.ScoreManager;
import com.zenvonia.ui.GameMenu;
import com.zenvonia.ui.LevelClearedEffect;
import com.zenvonia.ui.MainMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LevelManager implements EventListener, TouchManager.KeyProcessor
{
    /**
     * Created when the class is first used; the constructor reads level resources through
     * UIUtility's main activity, so that activity has to be available by then.
     */
    private static LevelManager instance = new LevelManager();

    /**
     * Configuration key under which load() saves the index of the last level loaded.
     */
    public static final String LevelIndexConfig = "CurrentLevelIndex";

    public static LevelManager getInstance()
    {
        return instance;
    }

    /**
     * Multiplied with the graphics manager's per-axis scale to turn level XML coordinates into
     * world coordinates.
     */
    private final float scale = 0.9375f;

    /**
     * Shared by the parsing helpers below; each helper reads from whatever element this parser is
     * currently positioned on, so they only work during a parse.
     */
    private XmlResourceParser xmlParser;

    /**
     * levelIds and backgroundNames are parallel arrays: the same index gives a level's XML
     * resource id and its background name.
     */
    private int[] levelIds;
    private String[] backgroundNames;
    private int currentLevelIndex;
    /**
     * Set at the end of loadFromResourceId, so XML parsing time is not counted in the level's
     * duration.
     */
    private long startTime;

    /**
     * At this point backgroundSD is still empty, so this first scan keeps only levels whose
     * background is a bundled drawable.
     */
    private LevelManager()
    {
        TouchManager.getInstace().add(this);
        EventManager.getInstance().addListener(EventType.Restart, this);
        EventManager.getInstance().addListener(EventType.LevelUp, this);
        EventManager.getInstance().addListener(EventType.LevelFinished, this);
        EventManager.getInstance().addListener(EventType.LevelDown, this);
        EventManager.getInstance().addListener(EventType.LoadLevel, this);
        EventManager.getInstance().addListener(EventType.MainMenu, this);

        getAllLevelIds();
    }

    /**
     * Maps a background name without path or extension to its image file on the SD card; filled by
     * loadBackgroundFromSD and consulted whenever a name is not a bundled drawable.
     */
    private HashMap<String, File> backgroundSD = new HashMap<String, File>();

    /**
     * Sets up level data once SD card availability is known, and shows the main menu unless the
     * game is already playing or paused.
     */
    public void initiate()
    {
        if (SDUtility.hasImageResource())
        {
            // The SD map has to be filled before getAllLevelIds runs again, because filterLevels
            // accepts SD-backed levels only when their name is in this map.
            loadBackgroundFromSD();
            TextureUtility.getInstance().loadImagesFromSDFolder(SDUtility.Image_Folder_Name);
            getAllLevelIds();
        }
        else
        {
            final Run main = (Run) UIUtility.getMainAcitvity();
            // The dialog is posted through the activity's handler because Android dialogs have to
            // be shown on the UI thread.
            main.getHandler().post(new Runnable()
            {
                public void run()
                {
                    main.showDialog(0);
                }
            });
            // Without SD images the map is emptied so the rebuilt level list holds only levels
            // with bundled backgrounds.
            backgroundSD.clear();
            getAllLevelIds();
        }

        // A null mode means nothing has been shown yet; a Playing or Paused mode is left alone so
        // a running level is not replaced.
        if (mode == null || mode.equals(Mode.MainMenu))
        {
            EventManager.getInstance().postEvent(EventType.MainMenu);
        }
    }

    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
        case MainMenu:
            setInMainMenu();
            // The main menu is itself a level XML, so it goes through the same parser and has to
            // follow the same section layout.
            loadFromResourceId(R.xml.mainmenu);
            break;
        case Restart:
            // Restart rebuilds the current index from its XML, discarding all state from the
            // previous attempt.
            load();
            break;
        case LevelUp:
            levelUp();
            break;
        case LevelDown:
            // Wraps around: with 3 levels, stepping down from index 0 goes to index 2.
            if (currentLevelIndex > 0)
            {
                currentLevelIndex--;
                load();
            }
            else
            {
                currentLevelIndex = levelIds.length - 1;
                load();
            }
            break;
        case LevelFinished:
            levelFinished();
            break;
        case LoadLevel:
            // The index comes straight from the event and is used unchecked by load() to index
            // levelIds.
            currentLevelIndex = ((LoadLevelEvent)e).getLevelIndex();
            load();
            break;
        default:
            break;
        }
    }

    /**
     * Opens or closes the in-game menu when the menu key is among the buffered keys; in the main
     * menu the key does nothing.
     */
    public void flushKeys(int[] keys, int keyCount)
    {
        for (int i = 0; i < keyCount; i++)
        {
            if (keys[i] == KeyEvent.KEYCODE_MENU)
            {
                if (!isInMainMenu())
                {
                    GameMenu.getInstance().flip();
                }
            }
        }
    }

    /**
     * Sets mode directly instead of calling setInMainMenu, so the menus' active flags stay as they
     * were while the cleared effect is shown.
     */
    public void levelFinished()
    {
        mode = Mode.MainMenu;

        PhysicsManager.instance.setStoped(true);
        GraphicsManager.getInstance().clear();
        TouchManager.getInstace().setStoped(true);
        
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        // Milliseconds to whole seconds, truncated: 12345 ms becomes 12.345 and then 12.
        int durationInSecond = (int) (duration * 0.001f);
        ScoreManager.getInstance().updateScore(currentLevelIndex, durationInSecond);
        LevelClearedEffect.getInstance().setVisible(true);
    }

    /**
     * Wraps to the first level after the last: with 3 levels, index 2 goes to 0.
     */
    public void levelUp()
    {
        if (currentLevelIndex < levelIds.length - 1)
        {
            currentLevelIndex++;
        }
        else
        {
            currentLevelIndex = 0;
        }
        load();
    }

    /**
     * Shows the current level one-based, e.g. index 4 of 20 levels gives "5/20"; empty in the main
     * menu or before the level list exists.
     */
    public String getLevelInfo()
    {
        if (isInMainMenu() || levelIds == null)
        {
            return "";
        }

        return (currentLevelIndex + 1) + "/" + getLevelCount();
    }

    public int getLevelCount()
    {
        return this.levelIds.length;
    }

    public int getCurrentLevelIndex()
    {
        return currentLevelIndex;
    }

    /** Game State. */
    public enum Mode
    {
        MainMenu,
        Playing,
        Paused
    }

    private Mode mode;

    /**
     * Keeps the mode and the active state of the two menus in step; levelFinished sets only the
     * mode.
     */
    public void setInMainMenu()
    {
        mode = Mode.MainMenu;
        MainMenu.getInstance().setActive(true);
        GameMenu.getInstance().setActive(false);
    }

    public void setPlaying()
    {
        mode = Mode.Playing;
        MainMenu.getInstance().setActive(false);
        GameMenu.getInstance().setActive(true);
    }

    /**
     * Decodes a fresh bitmap for a level's background on each call, from the bundled drawable when
     * one has that name, otherwise from the SD file; returns null when the index is past the end
     * of backgroundNames or no image is found.
     */
    public Bitmap getBackground(int levelIndex)
    {
        if (levelIndex >= this.backgroundNames.length)
        {
            return null;
        }

        String backgroundName = this.backgroundNames[levelIndex];
        InputStream in = null;
        Bitmap background = null;
        try
        {
            int backgroundId = tryGetResourceId(backgroundName);
            in = UIUtility.getMainAcitvity().getResources().openRawResource(backgroundId);
            if (-1 != backgroundId)
            {
                background = BitmapFactory.decodeStream(in);
            }
        }
        catch (NoSuchFieldException e1)
        {
            // Not a bundled drawable: fall back to the image loaded from the SD card
            try
            {
                // Names with neither a drawable nor an SD file give null.
                if (backgroundSD.containsKey(backgroundName))
                {
                    in = new FileInputStream(backgroundSD.get(backgroundName));
                    background = BitmapFactory.decodeStream(in);
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // The stream is closed in every case, and any error while closing is ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {

                }
            }
        }

        return background;
    }

    /**
     * Builds the current level and only then records its index in configuration.
     */
    private void load()
    {
        setPlaying();

        int id = levelIds[currentLevelIndex];
        loadFromResourceId(id);

        ConfigurationManager.getInstance().putInt(LevelIndexConfig, currentLevelIndex);
    }

    /**
     * Reads only a level's ROOT element to decide whether its background can be shown, returning
     * the background name or null so filterLevels can drop the level.
     */
    private String tryGetBackground(int levelId)
    {
        xmlParser = UIUtility.getMainAcitvity().getResources().getXml(levelId);
        try
        {
            while (xmlParser.getEventType() != XmlPullParser.START_TAG)
            {
                xmlParser.next();
            }

            xmlRequireStartTag("ROOT");
            String backgroundFileName = xmlParser.getAttributeValue(null, "Image");
            // For an Image value such as "bg/forest.png" the slash gives start 3 and the dot gives
            // end 9, leaving "forest"; the value must contain a dot after its last slash.
            int startIndex = backgroundFileName.lastIndexOf('/') + 1;
            int endIndex = backgroundFileName.lastIndexOf('.');
            String backgroundName = backgroundFileName.substring(startIndex, endIndex);

            try
            {
                // A -1 result means reflection failed for another reason and the method falls
                // through to null, so the level is skipped.
                if (-1 != tryGetResourceId(backgroundName))
                {
                    return backgroundName;
                }
            }
            catch (NoSuchFieldException e)
            {
                if (backgroundSD.containsKey(backgroundName))
                {
                    return backgroundName;
                }
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The parser is released in every case, including parse failures.
            xmlParser.close();
        }

        return null;
    }

    /**
     * Looks up a drawable id by field name on R.drawable; a missing field throws
     * NoSuchFieldException, which callers take as "look on the SD card", while other reflection
     * errors are printed and give -1.
     */
    private int tryGetResourceId(String backgroundName) throws NoSuchFieldException
    {
        try
        {
            Field field = R.drawable.class.getDeclaredField(backgroundName);
            return field.getInt(R.drawable.class);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Replaces the current scene with the one described by an XML resource, then restarts physics,
     * touch input and the level timer.
     */
    private void loadFromResourceId(int id)
    {
        // Teardown comes before parsing so the new ground edges, joints, stars and balls are not
        // mixed with those of the previous level; cancelling events also keeps queued events from
        // the old level from firing in the new one.
        EntityManager.getInstance().clearTemporary();
        PhysicsManager.instance.destoryGround();
        EntityProducer.getInstance().unregistEdges();
        EventManager.getInstance().cancelAllEvents();

        // For example, with a graphics x scale of 2, an XML X of 100 becomes 100 × 0.9375 × 2 =
        // 187.5.
        float xScale = scale * GraphicsManager.getInstance().getXScale();
        float yScale = scale * GraphicsManager.getInstance().getYScale();

        xmlParser = UIUtility.getMainAcitvity().getResources().getXml(id);
        try
        {
            while (xmlParser.getEventType() != XmlPullParser.START_TAG)
            {
                xmlParser.next();
            }

            // <ROOT>
            xmlRequireStartTag("ROOT");
            createBackground();

            // <ground>
            xmlParser.nextTag();
            xmlRequireStartTag("Ground");

            // Each Node inside Ground is a polyline; addEdges reads its points and stops on its
            // end tag, so the loop continues at the next sibling.
            while (xmlParser.nextTag() == XmlPullParser.START_TAG)
            {
                // <node>
                xmlRequireStartTag("Node");
                addEdges(xScale, yScale);
            }
            xmlRequireEndTag("Ground");

            // <joint>
            xmlParser.nextTag();
            xmlRequireStartTag("Joint");

            // Joint, Target and Chaser entries carry only attributes, so after building each one
            // the extra nextTag moves past its end tag.
            while (xmlParser.nextTag() == XmlPullParser.START_TAG)
            {
                // <joint>
                putJoint(xScale, yScale);
                // </joint>
                xmlParser.nextTag();
            }
            xmlRequireEndTag("Joint");

            // <target>
            xmlParser.nextTag();
            xmlRequireStartTag("Target");

            while (xmlParser.nextTag() == XmlPullParser.START_TAG)
            {
                // <target>
                putTarget(xScale, yScale);
                // </target>
                xmlParser.nextTag();
            }
            xmlRequireEndTag("Target");

            // <chaser>
            xmlParser.nextTag();
            xmlRequireStartTag("Chaser");

            while (xmlParser.nextTag() == XmlPullParser.START_TAG)
            {
                // <chaser>
                putChaser(xScale, yScale);
                // </chaser>
                xmlParser.nextTag();
            }
            xmlRequireEndTag("Chaser");

            // <rect>
            xmlParser.nextTag();
            xmlRequireStartTag("Rect");

            // Rect nodes are read like Ground nodes but become drawn Lines instead of physics
            // ground.
            while (xmlParser.nextTag() == XmlPullParser.START_TAG)
            {
                // <node>
                xmlRequireStartTag("Node");
                addRect(xScale, yScale);
            }
            xmlRequireEndTag("Rect");

            xmlParser.close();
            xmlParser = null;
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

        // Parse errors are only printed; these steps still run, so physics and touch restart even
        // when parsing stopped partway.
        LevelClearedEffect.getInstance().setVisible(false);
        PhysicsManager.instance.setStoped(false);
        TouchManager.getInstace().setStoped(false);
        startTime = System.currentTimeMillis();
    }

    /**
     * SDUtility fills two parallel lists of names and files; a repeated name keeps the last file,
     * and the map is not cleared here, so entries add up across calls.
     */
    private void loadBackgroundFromSD()
    {
        ArrayList<File> backgroundFiles = new ArrayList<File>();
        ArrayList<String> backgrounds = new ArrayList<String>();
        SDUtility.getFiles(SDUtility.Image_Folder_Name, backgrounds, backgroundFiles);
        for (int i = 0; i < backgrounds.size(); i++)
        {
            this.backgroundSD.put(backgrounds.get(i), backgroundFiles.get(i));
        }
    }

    /**
     * Uses the ROOT element's Image attribute; a bundled drawable wins over an SD file of the same
     * name, and with neither no background entity is created.
     */
    private void createBackground()
    {
        String backgroundFileName = xmlParser.getAttributeValue(null, "Image");
        int startIndex = backgroundFileName.lastIndexOf('/') + 1;
        int endIndex = backgroundFileName.lastIndexOf('.');
        String backgroundName = backgroundFileName.substring(startIndex, endIndex);

        try
        {
            int backgroundId = tryGetResourceId(backgroundName);
            if (-1 != backgroundId)
            {
                new Background(backgroundId);
            }
        }
        catch (NoSuchFieldException e1)
        {
            if (backgroundSD.containsKey(backgroundName))
            {
                new Background(backgroundName);
            }
        }
    }

    /**
     * Collects Point children into a flat x, y list, e.g. points (10,20) and (30,40) give [x·10,
     * y·20, x·30, y·40], then adds them to the physics ground.
     */
    private void addEdges(float xScale, float yScale) throws XmlPullParserException, IOException
    {
        ArrayList<Float> vertices = new ArrayList<Float>();
        while (xmlParser.nextTag() == XmlPullParser.START_TAG)
        {
            // <point>
            xmlRequireStartTag("Point");
            vertices.add(xScale * xmlParser.getAttributeIntValue(null, "X", 0));
            vertices.add(yScale * xmlParser.getAttributeIntValue(null, "Y", 0));
            // </point>
            xmlParser.nextTag();
        }
        xmlRequireEndTag("Node");

        Edges edges = new Edges();
        edges.vertices = new float[vertices.size()];
        for (int index = 0; index < vertices.size(); index++)
        {
            edges.vertices[index] = vertices.get(index);
        }

        PhysicsManager.instance.addEdgesToGround(edges, 0.3f, 0.0f);
        // Registered so that unregistEdges in the next loadFromResourceId can drop these edges
        // along with the old ground.
        EntityProducer.getInstance().regist(edges);
    }

    private void addRect(float xScale, float yScale) throws XmlPullParserException, IOException
    {
        ArrayList<Float> vertices = new ArrayList<Float>();
        while (xmlParser.nextTag() == XmlPullParser.START_TAG)
        {
            // <point>
            xmlRequireStartTag("Point");
            vertices.add(xScale * xmlParser.getAttributeIntValue(null, "X", 0));
            vertices.add(yScale * xmlParser.getAttributeIntValue(null, "Y", 0));
            // </point>
            xmlParser.nextTag();
        }
        xmlRequireEndTag("Node");

        final float[] v = new float[vertices.size()];
        for (int index = 0; index < vertices.size(); index++)
        {
            v[index] = vertices.get(index);
        }

        new Lines(v, true);
    }

    private void putJoint(float xScale, float yScale)
    {
        float x = xScale * xmlParser.getAttributeIntValue(null, "X", 0);
        float y = yScale * xmlParser.getAttributeIntValue(null, "Y", 0);
        // V is read as a float, unlike X and Y, and defaults to 0 when absent.
        float v = xmlParser.getAttributeFloatValue(null, "V", 0);

        AutoRevoluteJoint joint = new AutoRevoluteJoint(true);
        joint.setMotivationSpeed(v);
        joint.setPosition(x, y);
    }

    private void putTarget(float xScale, float yScale)
    {
        float x = xScale * xmlParser.getAttributeIntValue(null, "X", 0);
        float y = yScale * xmlParser.getAttributeIntValue(null, "Y", 0);
        new Star(x, y);
    }

    private void putChaser(float xScale, float yScale)
    {
        float x = xScale * xmlParser.getAttributeIntValue(null, "X", 0);
        float y = yScale * xmlParser.getAttributeIntValue(null, "Y", 0);
        new Ball(x, y);
    }

    private void xmlRequireStartTag(String tag) throws XmlPullParserException, IOException
    {
        // A null namespace matches the tag in any namespace; a mismatch throws
        // XmlPullParserException and ends the parse.
        xmlParser.require(XmlPullParser.START_TAG, null, tag);
    }

    private void xmlRequireEndTag(String tag) throws XmlPullParserException, IOException
    {
        xmlParser.require(XmlPullParser.END_TAG, null, tag);
    }

    /**
     * Rebuilds both parallel arrays from scratch, so a level that loses its background between
     * calls drops out and later indexes shift.
     */
    private void getAllLevelIds()
    {
        ArrayList<Integer> levels = new ArrayList<Integer>();
        ArrayList<String> backgrounds = new ArrayList<String>();
        this.filterLevels(getLevelIds("level"), levels, backgrounds);

        this.levelIds = new int[levels.size()];
        this.backgroundNames = new String[levels.size()];
        for (int i = 0; i < levels.size(); i++)
        {
            this.levelIds[i] = levels.get(i);
            this.backgroundNames[i] = backgrounds.get(i);
        }
    }

    private void filterLevels(int[] allIds, ArrayList<Integer> levels, ArrayList<String> backgrounds)
    {
        for (int id : allIds)
        {
            String background = tryGetBackground(id);
            if (background != null)
            {
                levels.add(id);
                backgrounds.add(background);
            }
        }
    }

    /**
     * Collects every R.xml field whose name contains the prefix and returns their resource ids
     * ordered by level number.
     */
    private int[] getLevelIds(final String prefix)
    {
        Field[] fields = R.xml.class.getFields();
        ArrayList<String> ids = new ArrayList<String>();
        for (int index = 0; index < fields.length; index++)
        {
            Field field = fields[index];
            // The match is case-sensitive here, so names such as "mainmenu" are excluded.
            if (field.getName().indexOf(prefix) >= 0)
            {
                ids.add(field.getName());
            }
        }

        String[] sortedLevels = new String[ids.size()];
        ids.toArray(sortedLevels);

        // Sort by the number that follows the prefix in the resource name
        Arrays.sort(sortedLevels, new Comparator<String>()
        {
            // Compares the number after the prefix rather than the text, so "level2" comes before
            // "level10"; every matching name must end in that number, because parseInt reads
            // everything after the prefix.
            public int compare(String o1, String o2)
            {
                String lo1 = o1.toLowerCase();
                String lo2 = o2.toLowerCase();

                int i1 = lo1.indexOf(prefix);
                int i2 = lo2.indexOf(prefix);
                if (i1 < 0 || i2 < 0)
                {
                    return 0;
                }

                i1 += prefix.length();
                i2 += prefix.length();
                int levelIndex1 = Integer.parseInt(lo1.substring(i1));
                int levelIndex2 = Integer.parseInt(lo2.substring(i2));

                return levelIndex1 - levelIndex2;
            }
        });

        int[] integers = new int[sortedLevels.length];
        for (int i = 0; i < sortedLevels.length; i++)
        {
            // If reading a field fails, its slot stays 0 and is later handled by filterLevels like
            // any other id.
            try
            {
                Field field = R.xml.class.getDeclaredField(sortedLevels[i]);
                integers[i] = field.getInt(R.xml.class);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
        }

        return integers;
    }

    public void setMode(Mode mode)
    {
        this.mode = mode;
    }

    public Mode getMode()
    {
        return mode;
    }

    /**
     * These checks compare against mode, which starts null, so they need a mode to have been set
     * first by initiate's event, a menu setter or setMode.
     */
    public boolean isInMainMenu()
    {
        return mode.equals(Mode.MainMenu);
    }

    public boolean isPlaying()
    {
        return mode.equals(Mode.Playing);
    }

    public boolean isPaused()
    {
        return mode.equals(Mode.Paused);
    }
}
