/*
 * Marker type for the stagestart and stagepass events from StageOperator.
 */
package org.cyritra.hdc;

public interface IPlayerStage extends IBase {
}
