/*
 * Kinds of exam question; INVALID is listed first, so its ordinal is 0.
 */
package com.mitanex.b12student.activities.exam

enum class QuestionType {
  INVALID,
  FreeText,
  MultipleChoiceSingleSelection,
  MultipleChoiceMultipleSelections,
  QuestionGroup,
  TrueOrFalse
}
