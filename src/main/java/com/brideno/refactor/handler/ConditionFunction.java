package com.brideno.refactor.handler;

/**
 * Decides whether a deep link to the item of this id and type may be opened now.
 */
public interface ConditionFunction {
    boolean isSatisfied(String id, String type);
}
