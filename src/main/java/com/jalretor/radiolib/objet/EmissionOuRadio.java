package com.jalretor.radiolib.objet;

/**
 * What the player can be asked to play; a radio is its own radio.
 */
public interface EmissionOuRadio {
    UneRadio getRadio();
}
