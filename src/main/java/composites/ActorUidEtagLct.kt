/*
 * A row holding an actor's uid with its actorEtag and actorLct.
 */
package composites

import kotlinx.serialization.Serializable

@Serializable
data class ActorUidEtagLct(
    var actorUid: Long = 0,
    var actorEtag: Long = 0,
    var actorLct: Long = 0,
)
