/*
 * A Target with no members of its own that Transition implementations accept.
 */
package transition

import target.Target

interface TransitionTarget : Target
