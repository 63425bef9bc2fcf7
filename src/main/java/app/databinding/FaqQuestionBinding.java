/*
 * Holds the three views of an FAQ question row, found by ID inside a RelativeLayout root. inflate
 * builds the view tree and hands it to bind, which looks the views up in a fixed order and fails
 * with a message naming the first ID it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.ralvatia.R;

public final class FaqQuestionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button questionButton;

  @NonNull
  public final RecyclerView questionRecyclerView;

  @NonNull
  public final TextView questionText;

  public FaqQuestionBinding(@NonNull RelativeLayout rootView, @NonNull Button questionButton,
      @NonNull RecyclerView questionRecyclerView, @NonNull TextView questionText) {
    this.rootView = rootView;
    this.questionButton = questionButton;
    this.questionRecyclerView = questionRecyclerView;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so when attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_faq_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id. Breaking out of the block leaves id at the view that
    // was missing, and the exception then names it.
    missingId: {
      id = R.id.faq_question_button;
      Button questionButton = ViewBindings.findChildViewById(rootView, R.id.faq_question_button);
      if (questionButton == null) {
        break missingId;
      }

      id = R.id.faq_question_recyclerview;
      RecyclerView questionRecyclerView = ViewBindings.findChildViewById(rootView, R.id.faq_question_recyclerview);
      if (questionRecyclerView == null) {
        break missingId;
      }

      id = R.id.q_textview;
      TextView questionText = ViewBindings.findChildViewById(rootView, R.id.q_textview);
      if (questionText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new FaqQuestionBinding((RelativeLayout) rootView, questionButton, questionRecyclerView,
          questionText);
    }
    // getResourceName returns the package- and type-qualified name. If the text view is the one
    // missing, for example, the message ends with that qualified q_textview name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
