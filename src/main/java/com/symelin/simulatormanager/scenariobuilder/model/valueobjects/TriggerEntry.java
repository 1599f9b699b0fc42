package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;

/**
 * Equality and hashing use only the runtime class and the trigger type. Two entries of one
 * subclass with the same type are equal even if their other fields differ.
 */
public abstract class TriggerEntry {

  /** Static "not set" definition value */
  public static final int TRIGGER_TYPE_NOT_SET = -1;

  /** Trigger type of the entry. */
  protected int triggerType = TRIGGER_TYPE_NOT_SET;

  /** Constructor. */
  protected TriggerEntry() {
  }

  /**
   * Creates an entry with the given trigger type.
   *
   * @param triggerType The trigger type of the entry.
   */
  protected TriggerEntry(final int triggerType) {
    this.triggerType = triggerType;
  }

  /**
   * Sets the trigger type of the entry.
   *
   * @param triggerType The trigger type of the entry.
   */
  public void setTriggerType(final int triggerType) {
    this.triggerType = triggerType;
  }

  /**
   * Returns the trigger type of the entry.
   *
   * @return The trigger type of the entry.
   */
  public int getTriggerType() {
    return this.triggerType;
  }

  /**
   * Returns true if the trigger entry is using the given feature.
   *
   * @param value The feature to check if it is in use.
   *
   * @return True if the trigger entry is using the feature. False if the trigger entry is not using the feature.
   */
  public abstract boolean isUsingFeature(final DBFeature value);

  /**
   * Returns a new instance of the the trigger entry that points to the existing and any referred to
   * sub-entries in the parent.
   *
   * @return A new instance of the the trigger entry.
   */
  public abstract TriggerEntry copy();

  @Override
  public int hashCode() {
    // This matches equals, which compares only triggerType. Every entry left at
    // TRIGGER_TYPE_NOT_SET hashes to -1.
    return this.triggerType;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An entry never equals an instance of a different subclass, even one with the same trigger
    // type.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final TriggerEntry other = (TriggerEntry)obj;
    if (this.triggerType != other.triggerType) {
      return false;
    }
    return true;
  }
}
