/*
 * Joins the success and failure callbacks into one listener type whose result is an Object.
 */
package app.tasks;

interface CompletionListener extends OnSuccessListener<Object>, OnFailureListener {
}
