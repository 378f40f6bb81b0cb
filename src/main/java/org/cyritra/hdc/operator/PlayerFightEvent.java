/*
 * Event describing a player's fight. Its fluent setters each write one fight field and return the
 * same object, so calls can be chained before commit sends the event. Each getInstance call builds
 * a new event.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerFight;
import org.cyritra.hdc.field.FightField;

public class PlayerFightEvent extends BaseEvent implements IPlayerFight {


    private static PlayerFightEvent instance = null;
    private static String eventName = "playerfight";

    public static synchronized PlayerFightEvent getInstance(Context ctx) {
        // A new event replaces the stored one on every call, so fields from an earlier fight never
        // carry over.
        instance = new PlayerFightEvent(ctx);
        return instance;
    }

    private PlayerFightEvent(Context ctx) {
        super(ctx, eventName);
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    protected void retainFields() {
        super.retainFields();

        // Adds the five fight fields to the common list that a debug commit passes to retain.
        super.retain(FightField.FIGHT_TYPE,
                FightField.FIGHT_MODE,
                FightField.FIGHT_MAP,
                FightField.FIGHT_MUSIC,
                FightField.FIGHT_LEVEL);
    }

    @Override
    public IPlayerFight setFightType(int fightType) {
        super.put(FightField.FIGHT_TYPE, fightType);
        return this;
    }

    @Override
    public IPlayerFight setFightMode(String fightMode) {
        super.put(FightField.FIGHT_MODE, fightMode);
        return this;
    }

    @Override
    public IPlayerFight setFightMap(String fightMap) {
        super.put(FightField.FIGHT_MAP, fightMap);
        return this;
    }

    @Override
    public IPlayerFight setFightMusic(String fightMusic) {
        super.put(FightField.FIGHT_MUSIC, fightMusic);
        return this;
    }

    @Override
    public IPlayerFight setFightLevel(int fightLevel) {
        super.put(FightField.FIGHT_LEVEL, fightLevel);
        return this;
    }
}
