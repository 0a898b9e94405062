// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.trainer;

/** A battle participant: TrainerPlayer or TrainerNPC. */
public interface Trainer {
}
