/*
 * Fight event whose setters return the event itself, so calls chain before commit.
 */
package org.cyritra.hdc;

public interface IPlayerFight extends IBase {
    IPlayerFight setFightType(int fightType);

    IPlayerFight setFightMode(String fightMode);

    IPlayerFight setFightMap(String fightMap);

    IPlayerFight setFightMusic(String fightMusic);

    IPlayerFight setFightLevel(int fightLevel);
}
