/*
 * Compiles the text of a small line-based assembly language into an immutable program, then runs
 * it on request against a caller-supplied Host that owns ports, RAM, the comparator and item
 * transfers. compile() strips comments, collects labels and instructions in parse(), and checks
 * every opcode's argument count and every jump label in validate() before building a valid
 * program. If anything fails, compile() returns an invalid program whose status holds the error
 * message. Each tick() starts a fresh Cpu at instruction zero and steps through execute() until a
 * halt, the end of the list or the host's instruction budget. Anything that must outlive a tick
 * lives only in the Host.
 */
package fr.zalvilio.sanctuary26.redstoner.vm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Instances never change after construction, so one compiled program can be ticked any number of
 * times; the mutable per-run state is the Cpu created inside tick().
 */
public final class RedstoneProgram {
    /**
     * Compared with the stripped source length, so leading and trailing whitespace does not count
     * toward the limit.
     */
    public static final int MAX_PROGRAM_CHARS = 4096;
    /**
     * Counts only lines that hold an instruction; blank lines, comment lines and label-only lines
     * are free.
     */
    public static final int MAX_INSTRUCTIONS = 128;
    /**
     * Used only by Host.instructionBudget() when a host does not override it.
     */
    private static final int DEFAULT_INSTRUCTION_BUDGET = 96;

    /**
     * Shared result for blank or null source; it is valid, and ticking it returns this status at
     * once because the instruction list is empty.
     */
    private static final RedstoneProgram EMPTY = new RedstoneProgram(List.of(), Map.of(), "OK: programme vide.", true);

    private final List<Instruction> instructions;
    /**
     * Maps an upper-cased label name to the index of the instruction that follows it; that index
     * can equal the instruction count when a label ends the program.
     */
    private final Map<String, Integer> labels;
    private final String status;
    private final boolean valid;

    private RedstoneProgram(List<Instruction> instructions, Map<String, Integer> labels, String status, boolean valid) {
        // The copies make both collections unmodifiable, so later changes to the parser's working
        // lists cannot reach the program.
        this.instructions = List.copyOf(instructions);
        this.labels = Map.copyOf(labels);
        this.status = status;
        this.valid = valid;
    }

    public static RedstoneProgram empty() {
        return EMPTY;
    }

    /**
     * Never throws for bad source; every failure comes back as an invalid program whose status
     * names the 1-based source line, for example "Erreur ligne 3: Label introuvable: loop".
     */
    public static RedstoneProgram compile(String source) {
        String normalized = source == null ? "" : source.strip();
        if (normalized.isEmpty()) {
            return empty();
        }
        if (normalized.length() > MAX_PROGRAM_CHARS) {
            return invalid("Programme trop long: " + normalized.length() + "/" + MAX_PROGRAM_CHARS + " caracteres.");
        }

        try {
            ParseResult parsed = parse(normalized);
            // Validation runs only after the whole source is parsed, so a jump may name a label
            // defined further down.
            for (Instruction instruction : parsed.instructions()) {
                validate(instruction, parsed.labels());
            }
            String status = "OK: " + parsed.instructions().size() + " instructions, " + parsed.labels().size() + " labels.";
            return new RedstoneProgram(parsed.instructions(), parsed.labels(), status, true);
        } catch (ProgramException exception) {
            return invalid("Erreur ligne " + exception.line() + ": " + exception.getMessage());
        }
    }

    public boolean isValid() {
        return valid;
    }

    public String status() {
        return status;
    }

    /**
     * Returns a status line rather than throwing: the compile status after a normal run, a pause
     * message when the budget runs out, or a runtime error with its line.
     */
    public String tick(Host host) {
        if (!valid) {
            return status;
        }

        // Registers and flags start at zero on every tick, so a value a program must keep between
        // ticks has to go through RAM or a host port.
        Cpu cpu = new Cpu();
        int pc = 0;
        // A host budget of zero or less still allows one instruction per tick.
        int maxBudget = Math.max(1, host.instructionBudget());
        int budget = maxBudget;

        try {
            // The budget is decremented only after the bounds check succeeds; a jump to a label
            // placed after the last instruction sets pc to the list size and ends the run
            // normally.
            while (pc >= 0 && pc < instructions.size() && budget-- > 0) {
                Instruction instruction = instructions.get(pc);
                int next = execute(instruction, cpu, host, pc + 1);
                // Halt.NOW is Integer.MIN_VALUE, which no real address can equal, because next is
                // pc + 1 and label addresses are never negative.
                if (next == Halt.NOW) {
                    return status;
                }
                pc = next;
            }
            // The loop only stops with pc still inside the program when the budget ran out, so
            // this branch is taken only when instructions remain after every step was spent.
            if (pc >= 0 && pc < instructions.size()) {
                return "Pause: budget CPU atteint (" + maxBudget + " instructions/tick).";
            }
            return status;
        } catch (ProgramException exception) {
            return "Erreur ligne " + exception.line() + ": " + exception.getMessage();
        }
    }

    /**
     * Invalid programs hold no instructions; tick() returns their status before it reads the list.
     */
    private static RedstoneProgram invalid(String status) {
        return new RedstoneProgram(List.of(), Map.of(), status, false);
    }

    /**
     * Returns the index of the next instruction to run, which is the passed next, a label address,
     * or Halt.NOW. Argument counts are checked again here, even though validate() has already
     * checked them at compile time.
     */
    private int execute(Instruction instruction, Cpu cpu, Host host, int next) {
        String op = instruction.op();
        List<String> args = instruction.args();

        switch (op) {
            case "NOP" -> {
                return next;
            }
            case "HALT", "END", "STOP" -> {
                return Halt.NOW;
            }
            // LD, LOAD and RECV behave exactly like MOV and SET: the source is evaluated by
            // valueOf() and written by setTarget().
            case "LD", "LOAD", "RECV" -> {
                requireArgs(instruction, 2);
                setTarget(instruction, args.get(0), valueOf(instruction, args.get(1), cpu, host), cpu, host);
                return next;
            }
            case "MOV", "SET" -> {
                requireArgs(instruction, 2);
                setTarget(instruction, args.get(0), valueOf(instruction, args.get(1), cpu, host), cpu, host);
                return next;
            }
            case "STORE" -> {
                requireArgs(instruction, 2);
                // Both the address and the value go through valueOf(), so "STORE [A], 7" first
                // reads RAM at the address held in A and uses that result as the address.
                host.writeRam(valueOf(instruction, args.get(0), cpu, host), valueOf(instruction, args.get(1), cpu, host));
                return next;
            }
            case "OUT", "POWER", "SEND" -> {
                requireArgs(instruction, 2);
                int value = valueOf(instruction, args.get(1), cpu, host);
                try {
                    // The port name is upper-cased here, but PULSE below passes its port token
                    // exactly as written.
                    host.writeOutput(normalize(args.get(0)), value);
                } catch (IllegalArgumentException exception) {
                    throw new ProgramException(instruction.line(), exception.getMessage());
                }
                return next;
            }
            case "PULSE" -> {
                requireArgs(instruction, 3);
                try {
                    // Argument order is port, power, duration; the host also gets the source line.
                    host.pulseOutput(instruction.line(), args.get(0), valueOf(instruction, args.get(1), cpu, host), valueOf(instruction, args.get(2), cpu, host));
                } catch (IllegalArgumentException exception) {
                    throw new ProgramException(instruction.line(), exception.getMessage());
                }
                return next;
            }
            case "PRINT", "PRT" -> {
                // Text is rebuilt from the tokens with single spaces. Commas were already turned
                // into spaces and the original case of the arguments is kept, so "PRINT Hello,
                // World" prints "Hello World".
                String output = String.join(" ", args);
                try {
                    // A false return from the host stops the tick just like HALT.
                    return host.printText(instruction.line(), output) ? next : Halt.NOW;
                } catch (IllegalArgumentException exception) {
                    throw new ProgramException(instruction.line(), exception.getMessage());
                }
            }
            case "ANALOG", "COMPARE", "COMPARATOR" -> {
                requireArgs(instruction, 1);
                host.writeComparator(valueOf(instruction, args.get(0), cpu, host));
                return next;
            }
            // The first argument must be a register and receives the result masked to 0..255; the
            // second argument can be any operand valueOf() accepts.
            case "ADD", "SUB", "AND", "OR", "XOR", "MIN", "MAX", "SHL", "SHR" -> {
                requireArgs(instruction, 2);
                int reg = registerIndex(instruction, args.get(0));
                int left = cpu.registers[reg];
                int right = valueOf(instruction, args.get(1), cpu, host);
                int result = switch (op) {
                    case "ADD" -> {
                        // Carry is computed from the unmasked sum. For example, with A = 200, "ADD
                        // A, 100" gives 300, so carry is set and A becomes 300 & 0xFF = 44.
                        cpu.carry = left + right > 255;
                        yield left + right;
                    }
                    case "SUB" -> {
                        // Carry acts as a borrow flag. With A = 5, "SUB A, 7" gives -2, so carry
                        // is set and A becomes 254.
                        cpu.carry = left < right;
                        yield left - right;
                    }
                    case "AND" -> left & right;
                    case "OR" -> left | right;
                    case "XOR" -> left ^ right;
                    case "MIN" -> Math.min(left, right);
                    case "MAX" -> Math.max(left, right);
                    // The shift count is clamped to 0..7, so "SHL A, 9" shifts by 7 and a negative
                    // count shifts by 0.
                    case "SHL" -> left << Math.max(0, Math.min(7, right));
                    case "SHR" -> left >>> Math.max(0, Math.min(7, right));
                    default -> left;
                };
                cpu.registers[reg] = byteValue(result);
                cpu.zero = cpu.registers[reg] == 0;
                return next;
            }
            // All four ops read and write the one register named by their single argument.
            case "NOT", "BOOL", "INC", "DEC" -> {
                requireArgs(instruction, 1);
                int reg = registerIndex(instruction, args.get(0));
                int value = cpu.registers[reg];
                int result = switch (op) {
                    case "NOT" -> ~value;
                    case "BOOL" -> value == 0 ? 0 : 15;
                    case "INC" -> value + 1;
                    case "DEC" -> value - 1;
                    default -> value;
                };
                // Registers always hold 0..255, so NOT always yields a negative int and sets
                // carry. INC sets carry only when it wraps 255 to 0, and DEC only when it wraps 0
                // to 255.
                cpu.carry = result < 0 || result > 255;
                cpu.registers[reg] = byteValue(result);
                cpu.zero = cpu.registers[reg] == 0;
                return next;
            }
            // The register is replaced by 15 for true or 0 for false, matching full redstone
            // power, so its old value is lost; use CMP to compare without writing.
            case "EQ", "NE", "GT", "LT", "GE", "LE" -> {
                requireArgs(instruction, 2);
                int reg = registerIndex(instruction, args.get(0));
                int left = cpu.registers[reg];
                int right = valueOf(instruction, args.get(1), cpu, host);
                boolean result = switch (op) {
                    case "EQ" -> left == right;
                    case "NE" -> left != right;
                    case "GT" -> left > right;
                    case "LT" -> left < right;
                    case "GE" -> left >= right;
                    case "LE" -> left <= right;
                    default -> false;
                };
                // Zero is set when the comparison is false, and carry reflects left < right
                // whatever the opcode was.
                cpu.registers[reg] = result ? 15 : 0;
                cpu.zero = !result;
                cpu.carry = left < right;
                return next;
            }
            // Only the flags change; both operands can be any value source, such as ports or RAM.
            case "CMP", "TEST" -> {
                requireArgs(instruction, 2);
                int left = valueOf(instruction, args.get(0), cpu, host);
                int right = valueOf(instruction, args.get(1), cpu, host);
                cpu.zero = left == right;
                cpu.carry = left < right;
                return next;
            }
            case "JMP", "JZ", "JNZ", "JC", "JNC" -> {
                requireArgs(instruction, 1);
                boolean jump = switch (op) {
                    case "JMP" -> true;
                    case "JZ" -> cpu.zero;
                    case "JNZ" -> !cpu.zero;
                    case "JC" -> cpu.carry;
                    case "JNC" -> !cpu.carry;
                    default -> false;
                };
                // The label is looked up again at run time through labelAddress(); validate() has
                // already checked that it exists.
                return jump ? labelAddress(instruction, args.get(0)) : next;
            }
            case "MATCH" -> {
                requireArgs(instruction, 2);
                int reg = registerIndex(instruction, args.get(0));
                // The item name is passed to the host as written, without being upper-cased.
                boolean matches = host.inputMatches(args.get(1));
                cpu.registers[reg] = matches ? 15 : 0;
                cpu.zero = !matches;
                return next;
            }
            case "COUNT" -> {
                if (args.size() < 1 || args.size() > 2) {
                    throw new ProgramException(instruction.line(), "COUNT attend un registre et un item optionnel.");
                }
                int reg = registerIndex(instruction, args.get(0));
                // An empty item name is passed when none is given; the count is masked to one
                // byte, so a count of 300 is stored as 44.
                cpu.registers[reg] = byteValue(host.countInput(args.size() == 2 ? args.get(1) : ""));
                cpu.zero = cpu.registers[reg] == 0;
                return next;
            }
            case "PUSH" -> {
                // The number of items moved always lands in register A. Zero is set from the raw
                // count, so a count of 256 leaves A at 0 while zero stays clear.
                int limit = args.isEmpty() ? 1 : valueOf(instruction, args.get(0), cpu, host);
                int moved = host.pushItems(limit);
                cpu.registers[0] = byteValue(moved);
                cpu.zero = moved <= 0;
                return next;
            }
            case "PUSHIF" -> {
                if (args.size() < 1 || args.size() > 2) {
                    throw new ProgramException(instruction.line(), "PUSHIF attend une condition et une quantite optionnelle.");
                }
                int condition = valueOf(instruction, args.get(0), cpu, host);
                int limit = args.size() == 2 ? valueOf(instruction, args.get(1), cpu, host) : 1;
                // Any condition above zero counts as true; a false condition moves nothing and
                // does not call the host.
                int moved = condition > 0 ? host.pushItems(limit) : 0;
                cpu.registers[0] = byteValue(moved);
                cpu.zero = moved <= 0;
                return next;
            }
            // Three aliases for the same directed transfer; the face is evaluated by the host's
            // routeItems(), not by valueOf().
            case "ROUTE", "EJECT", "PUSHTO" -> {
                if (args.size() < 1 || args.size() > 2) {
                    throw new ProgramException(instruction.line(), op + " attend une face et une quantite optionnelle.");
                }
                int limit = args.size() == 2 ? valueOf(instruction, args.get(1), cpu, host) : 1;
                int moved = routeItems(instruction, args.get(0), limit, host);
                cpu.registers[0] = byteValue(moved);
                cpu.zero = moved <= 0;
                return next;
            }
            case "ROUTEIF", "EJECTIF", "PUSHTOIF" -> {
                if (args.size() < 2 || args.size() > 3) {
                    throw new ProgramException(instruction.line(), op + " attend une condition, une face et une quantite optionnelle.");
                }
                int condition = valueOf(instruction, args.get(0), cpu, host);
                int limit = args.size() == 3 ? valueOf(instruction, args.get(2), cpu, host) : 1;
                int moved = condition > 0 ? routeItems(instruction, args.get(1), limit, host) : 0;
                cpu.registers[0] = byteValue(moved);
                cpu.zero = moved <= 0;
                return next;
            }
            // Clears host outputs and the whole Cpu state, leaving zero set and carry clear as if
            // the register file had just been written with 0.
            case "RESET" -> {
                requireArgs(instruction, 0);
                host.resetOutputs();
                Arrays.fill(cpu.registers, 0);
                cpu.zero = true;
                cpu.carry = false;
                return next;
            }
            // Can only be reached by a program built without validate(), because validate()
            // rejects the same unknown opcodes.
            default -> throw new ProgramException(instruction.line(), "Instruction inconnue: " + op);
        }
    }

    /**
     * Converts host IllegalArgumentExceptions into ProgramExceptions, so a bad face name reports
     * its source line instead of leaving tick().
     */
    private int routeItems(Instruction instruction, String direction, int limit, Host host) {
        try {
            return host.routeItems(direction, limit);
        } catch (IllegalArgumentException exception) {
            throw new ProgramException(instruction.line(), exception.getMessage());
        }
    }

    /**
     * Resolution order is RAM indirection, then register names, then keywords, then numeric
     * literals, then host ports. For example, "C" always reads register C and never a port called
     * C. Literal numbers are not masked, so "300" evaluates to 300.
     */
    private int valueOf(Instruction instruction, String token, Cpu cpu, Host host) {
        String upper = normalize(token);
        // Brackets recurse, so "[[A]]" reads RAM at the address held in RAM at address A.
        if (upper.startsWith("[") && upper.endsWith("]")) {
            String address = upper.substring(1, upper.length() - 1);
            return host.readRam(valueOf(instruction, address, cpu, host));
        }

        int register = registerIndexOrMinusOne(upper);
        if (register >= 0) {
            return cpu.registers[register];
        }

        return switch (upper) {
            case "ON", "TRUE" -> 15;
            case "OFF", "FALSE" -> 0;
            case "Z", "ZERO" -> cpu.zero ? 15 : 0;
            case "CARRY" -> cpu.carry ? 15 : 0;
            case "CMP", "COMPARE", "COMPARATOR" -> host.readComparator();
            default -> {
                // A token that is not a number falls through to the host as a port name, so a
                // misspelled literal becomes a port lookup.
                Integer number = parseNumber(upper);
                if (number != null) {
                    yield number;
                }
                try {
                    yield host.readPort(upper);
                } catch (IllegalArgumentException exception) {
                    throw new ProgramException(instruction.line(), exception.getMessage());
                }
            }
        };
    }

    /**
     * The target is tried in the same order as valueOf(): RAM, register, comparator, then an
     * output port. A number used as a target therefore ends up as an output port name.
     */
    private void setTarget(Instruction instruction, String target, int value, Cpu cpu, Host host) {
        String upper = normalize(target);
        if (upper.startsWith("[") && upper.endsWith("]")) {
            String address = upper.substring(1, upper.length() - 1);
            host.writeRam(valueOf(instruction, address, cpu, host), value);
            return;
        }

        int register = registerIndexOrMinusOne(upper);
        if (register >= 0) {
            // Register writes update the zero flag but never carry.
            cpu.registers[register] = byteValue(value);
            cpu.zero = cpu.registers[register] == 0;
            return;
        }
        if (upper.equals("CMP") || upper.equals("COMPARE") || upper.equals("COMPARATOR")) {
            host.writeComparator(value);
            return;
        }
        try {
            host.writeOutput(upper, value);
        } catch (IllegalArgumentException exception) {
            throw new ProgramException(instruction.line(), exception.getMessage());
        }
    }

    /**
     * Label lookups ignore case because labels are stored normalized.
     */
    private int labelAddress(Instruction instruction, String label) {
        Integer address = labels.get(normalize(label));
        if (address == null) {
            throw new ProgramException(instruction.line(), "Label introuvable: " + label);
        }
        return address;
    }

    /**
     * Line numbers count every physical line, including blank and comment lines, so error messages
     * point at the line the user sees.
     */
    private static ParseResult parse(String source) {
        Map<String, Integer> labels = new HashMap<>();
        List<Instruction> instructions = new ArrayList<>();

        String[] lines = source.split("\\R");
        for (int index = 0; index < lines.length; index++) {
            int line = index + 1;
            String raw = stripComment(lines[index]).trim();
            if (raw.isEmpty()) {
                continue;
            }

            int colon;
            // Several labels can share a line, as in "loop: again: ADD A, 1"; a colon at position
            // zero is not taken as a label.
            while ((colon = raw.indexOf(':')) > 0) {
                String label = raw.substring(0, colon).trim();
                // A prefix containing whitespace is not a label, so in "PRINT time: 5" the colon
                // stays part of the instruction text.
                if (label.contains(" ") || label.contains("\t")) {
                    break;
                }
                String normalized = normalize(label);
                // Each label points at the next instruction to be added, which may be on a later
                // line when the label stands alone.
                if (labels.putIfAbsent(normalized, instructions.size()) != null) {
                    throw new ProgramException(line, "Label duplique: " + label);
                }
                raw = raw.substring(colon + 1).trim();
                if (raw.isEmpty()) {
                    break;
                }
            }

            if (raw.isEmpty()) {
                continue;
            }
            // The limit is checked before the 129th instruction is added, so exactly 128
            // instructions are allowed.
            if (instructions.size() >= MAX_INSTRUCTIONS) {
                throw new ProgramException(line, "Trop d'instructions: maximum " + MAX_INSTRUCTIONS + ".");
            }

            // Commas and runs of whitespace both separate tokens, so "ADD A,1" and "ADD A 1" parse
            // the same way.
            String[] tokens = raw.replace(',', ' ').trim().split("\\s+");
            if (tokens.length == 0 || tokens[0].isBlank()) {
                continue;
            }

            String op = normalize(tokens[0]);
            List<String> args = new ArrayList<>();
            for (int argIndex = 1; argIndex < tokens.length; argIndex++) {
                if (!tokens[argIndex].isBlank()) {
                    args.add(tokens[argIndex].trim());
                }
            }
            instructions.add(new Instruction(line, op, args));
        }

        return new ParseResult(instructions, labels);
    }

    /**
     * Only the argument count and the jump labels are checked here; register names, port names and
     * numbers are resolved only when the instruction runs.
     */
    private static void validate(Instruction instruction, Map<String, Integer> labels) {
        String op = instruction.op();
        List<String> args = instruction.args();

        switch (op) {
            case "NOP", "HALT", "END", "STOP", "RESET" -> requireArgs(instruction, 0);
            // COMPARE and COMPARATOR as opcodes take one argument, like ANALOG, whereas CMP and
            // TEST take two.
            case "LD", "LOAD", "RECV", "MOV", "SET", "STORE", "OUT", "POWER", "SEND", "ADD", "SUB", "AND", "OR", "XOR", "MIN", "MAX", "SHL", "SHR", "EQ", "NE", "GT", "LT", "GE", "LE", "CMP", "TEST", "MATCH" -> requireArgs(instruction, 2);
            case "PULSE" -> requireArgs(instruction, 3);
            case "NOT", "BOOL", "INC", "DEC", "ANALOG", "COMPARE", "COMPARATOR" -> requireArgs(instruction, 1);
            case "JMP", "JZ", "JNZ", "JC", "JNC" -> {
                requireArgs(instruction, 1);
                if (!labels.containsKey(normalize(args.get(0)))) {
                    throw new ProgramException(instruction.line(), "Label introuvable: " + args.get(0));
                }
            }
            case "COUNT" -> {
                if (args.size() < 1 || args.size() > 2) {
                    throw new ProgramException(instruction.line(), "COUNT attend 1 ou 2 arguments.");
                }
            }
            case "PRINT", "PRT" -> {
                if (args.isEmpty()) {
                    throw new ProgramException(instruction.line(), op + " attend un texte.");
                }
            }
            case "PUSH" -> {
                if (args.size() > 1) {
                    throw new ProgramException(instruction.line(), "PUSH attend 0 ou 1 argument.");
                }
            }
            case "PUSHIF" -> {
                if (args.size() < 1 || args.size() > 2) {
                    throw new ProgramException(instruction.line(), "PUSHIF attend 1 ou 2 arguments.");
                }
            }
            case "ROUTE", "EJECT", "PUSHTO" -> {
                if (args.size() < 1 || args.size() > 2) {
                    throw new ProgramException(instruction.line(), op + " attend 1 ou 2 arguments.");
                }
            }
            case "ROUTEIF", "EJECTIF", "PUSHTOIF" -> {
                if (args.size() < 2 || args.size() > 3) {
                    throw new ProgramException(instruction.line(), op + " attend 2 ou 3 arguments.");
                }
            }
            default -> throw new ProgramException(instruction.line(), "Instruction inconnue: " + op);
        }
    }

    /**
     * Requires an exact count; the variable-length ops check their own ranges inline.
     */
    private static void requireArgs(Instruction instruction, int count) {
        if (instruction.args().size() != count) {
            throw new ProgramException(instruction.line(), instruction.op() + " attend " + count + " argument(s).");
        }
    }

    private static int registerIndex(Instruction instruction, String token) {
        int index = registerIndexOrMinusOne(normalize(token));
        if (index < 0) {
            throw new ProgramException(instruction.line(), "Registre attendu: " + token);
        }
        return index;
    }

    /**
     * Expects an already normalized token. C, R2 and C_REG all name register index 2; unknown
     * names give -1 instead of an error.
     */
    private static int registerIndexOrMinusOne(String token) {
        return switch (token) {
            case "A" -> 0;
            case "B" -> 1;
            case "C", "R2", "C_REG" -> 2;
            case "D" -> 3;
            default -> -1;
        };
    }

    /**
     * The token is already upper-cased, so the "0x" prefix arrives as "0X". A leading sign is
     * accepted by Integer.parseInt, so "-3" parses, and "$FF" and "%1010" give 255 and 10.
     */
    private static Integer parseNumber(String token) {
        try {
            if (token.startsWith("0X")) {
                return Integer.parseInt(token.substring(2), 16);
            }
            if (token.startsWith("$")) {
                return Integer.parseInt(token.substring(1), 16);
            }
            if (token.startsWith("%")) {
                return Integer.parseInt(token.substring(1), 2);
            }
            return Integer.parseInt(token);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Keeps the low eight bits, so 300 becomes 44 and -2 becomes 254.
     */
    private static int byteValue(int value) {
        return value & 0xFF;
    }

    /**
     * Cuts at whichever of ';' or '#' comes first, so neither character can ever reach PRINT text.
     */
    private static String stripComment(String line) {
        int semicolon = line.indexOf(';');
        int sharp = line.indexOf('#');
        int cut = -1;
        if (semicolon >= 0 && sharp >= 0) {
            cut = Math.min(semicolon, sharp);
        } else if (semicolon >= 0) {
            cut = semicolon;
        } else if (sharp >= 0) {
            cut = sharp;
        }
        return cut >= 0 ? line.substring(0, cut) : line;
    }

    /**
     * Locale.ROOT keeps upper-casing independent of the default locale, so label and opcode
     * matching behaves the same on every machine.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toUpperCase(Locale.ROOT);
    }

    // Sentinel returned by execute() to stop the current tick.
    private static final class Halt {
        private static final int NOW = Integer.MIN_VALUE;
    }

    /**
     * Four byte-sized registers, A to D, plus the two flags; a new instance is created for each
     * tick.
     */
    private static final class Cpu {
        private final int[] registers = new int[4];
        private boolean zero;
        private boolean carry;
    }

    /**
     * The line is the 1-based source line used in error messages, op is already upper-cased, and
     * args keep their original case.
     */
    private record Instruction(int line, String op, List<String> args) {
    }

    private record ParseResult(List<Instruction> instructions, Map<String, Integer> labels) {
    }

    /**
     * Unchecked so it can pass through execute() and the helpers up to compile() or tick(), which
     * turn its line and message into a status string.
     */
    private static final class ProgramException extends RuntimeException {
        private final int line;

        private ProgramException(int line, String message) {
            super(message);
            this.line = line;
        }

        private int line() {
            return line;
        }
    }

    /**
     * Callbacks a world object provides for one program. Several calls here are wrapped so that an
     * IllegalArgumentException becomes a line-numbered runtime error.
     */
    public interface Host {
        int readPort(String port);

        int readRam(int address);

        void writeRam(int address, int value);

        void writeOutput(String port, int value);

        /**
         * The default ignores the duration and the line and simply writes the power level as a
         * steady output.
         */
        default void pulseOutput(int line, String port, int power, int duration) {
            writeOutput(port, power);
        }

        /**
         * Returning false stops the current tick.
         */
        boolean printText(int line, String text);

        int readComparator();

        void writeComparator(int value);

        boolean inputMatches(String expectedItem);

        int countInput(String expectedItem);

        /**
         * The returned count is stored in register A after masking, and zero is set when it is not
         * positive.
         */
        int pushItems(int maxItems);

        int routeItems(String direction, int maxItems);

        /**
         * Read at the start of each tick, so a host can change the budget between ticks.
         */
        default int instructionBudget() {
            return DEFAULT_INSTRUCTION_BUDGET;
        }

        void resetOutputs();
    }
}
