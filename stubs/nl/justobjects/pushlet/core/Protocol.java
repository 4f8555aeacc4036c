/*
 * Stand-in for the pushlet library (nl.justobjects.pushlet), which no registry here serves.
 * Holds only what Edi7PushClient calls.
 */
package nl.justobjects.pushlet.core;

/**
 * Marca as classes que falam o protocolo do servidor push. Nenhum membro e usado pelo projeto.
 */
public interface Protocol {
}
