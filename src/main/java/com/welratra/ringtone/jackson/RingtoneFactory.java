/*
 * Lazily created single catalogue of ringtone entries, each pairing a display title with an mp3
 * file name. The constructor builds the list and shuffles it once, and getFactory hands out that
 * one instance. getRingtones returns the live Vector itself, so Reset's reshuffle changes the
 * order every holder of it sees. index only records a position: isOver compares it with the list
 * size and Reset sets it back to zero.
 */
package com.welratra.ringtone.jackson;

import java.util.Collections;
import java.util.Vector;

public class RingtoneFactory {
	/**
	 * Public and static: set by the first getFactory call and shared by every later caller.
	 */
	public static RingtoneFactory factory;
	public Vector<Ringtone> ringtoneList;
	/**
	 * Starts at 0 and goes back to 0 on Reset; isOver treats it as past the end once it reaches
	 * the list size.
	 */
	private int index = 0;

	private RingtoneFactory() {
		// Initial capacity 1 with an increment of 1, so the Vector grows by a single slot whenever
		// an add finds it full: 51 regrowths for the 52 entries below.
		ringtoneList = new Vector<Ringtone>(1, 1);
		// File names keep their spaces, apostrophes and mixed case, and several differ from their
		// titles; Downloader turns only the spaces into %20 when building the download address.
		ringtoneList.add(new Ringtone("Another Part Of Me", "Another Part Of Me.mp3"));
		ringtoneList.add(new Ringtone("Baby Be Mine", "Baby Be Mine.mp3"));
		ringtoneList.add(new Ringtone("Bad", "Bad.mp3"));
		ringtoneList.add(new Ringtone("Beat It", "Beat It.mp3"));
		ringtoneList.add(new Ringtone("Billie Jean", "Billie Jean.mp3"));
		ringtoneList.add(new Ringtone("Black or white", "Black or white.mp3"));
		ringtoneList.add(new Ringtone("Blood on the dance floor", "blood-on-the-dance-floor.mp3"));
		ringtoneList.add(new Ringtone("Burn this Disco Out", "Burn this Disco Out.mp3"));
		ringtoneList.add(new Ringtone("Can't let her", "Can't let her.mp3"));
		ringtoneList.add(new Ringtone("Dangerious", "Dangerious.mp3"));
		ringtoneList.add(new Ringtone("Dirty Diana", "Dirty Diana.mp3"));
		ringtoneList.add(new Ringtone("Don't Stop", "DON'T STOP (DEMO).mp3"));
		ringtoneList.add(new Ringtone("Don't Stop till you get enough", "DON'T STOP TIL YOU GET ENOUGH.mp3"));
		ringtoneList.add(new Ringtone("Get on the floor", "GET ON THE FLOOR.mp3"));
		ringtoneList.add(new Ringtone("Ghosts", "ghosts.mp3"));
		ringtoneList.add(new Ringtone("Girl Friend", "GIRLFRIEND.mp3"));
		ringtoneList.add(new Ringtone("Give in to me", "give in to me.mp3"));
		ringtoneList.add(new Ringtone("Gone to soon", "gone to soon.mp3"));
		ringtoneList.add(new Ringtone("Heal the world", "Heal the world.mp3"));
		ringtoneList.add(new Ringtone("Human Nature", "Human Nature.mp3"));
		ringtoneList.add(new Ringtone("I CAN'T HELP IT", "I CAN'T HELP IT.mp3"));
		ringtoneList.add(new Ringtone("I Just Can't Stop Loving You", "I Just Can't Stop Loving You.mp3"));
		ringtoneList.add(new Ringtone("In the closet", "In the closet.mp3"));
		ringtoneList.add(new Ringtone("IT'S THE FALLING IN LOVE", "IT'S THE FALLING IN LOVE.mp3"));
		ringtoneList.add(new Ringtone("Jam", "jam.mp3"));
		ringtoneList.add(new Ringtone("Just Good Friends", "Just Good Friends.mp3"));
		ringtoneList.add(new Ringtone("Keep the faith", "keep the faith.mp3"));
		ringtoneList.add(new Ringtone("Leave Me Alone", "Leave Me Alone.mp3"));
		ringtoneList.add(new Ringtone("Liberian Girl", "Liberian Girl.mp3"));
		ringtoneList.add(new Ringtone("Man In The Mirror", "Man In The Mirror.mp3"));
		ringtoneList.add(new Ringtone("Morphine", "morphine.mp3"));
		ringtoneList.add(new Ringtone("OFF THE WALL", "OFF THE WALL.mp3"));
		ringtoneList.add(new Ringtone("Pretty Young Thing", "Pretty Young Thing.mp3"));
		ringtoneList.add(new Ringtone("Remember the time", "Remember the time.mp3"));
		ringtoneList.add(new Ringtone("ROCK WITH YOU", "ROCK WITH YOU.mp3"));
		ringtoneList.add(new Ringtone("She drives me", "She drives me.mp3"));
		ringtoneList.add(new Ringtone("SHE'S OUT OF MY LIFE", "SHE'S OUT OF MY LIFE.mp3"));
		ringtoneList.add(new Ringtone("Smooth Criminal", "Smooth Criminal.mp3"));
		ringtoneList.add(new Ringtone("Speechless", "speechless.mp3"));
		ringtoneList.add(new Ringtone("Speed Demon", "Speed Demon.mp3"));
		ringtoneList.add(new Ringtone("The Girl Is Mine", "The Girl Is Mine.mp3"));
		ringtoneList.add(new Ringtone("The Lady in My Life", "The Lady in My Life.mp3"));
		ringtoneList.add(new Ringtone("The Way You Make Me Feel", "The Way You Make Me Feel.mp3"));
		ringtoneList.add(new Ringtone("Thriller", "Thriller.mp3"));
		ringtoneList.add(new Ringtone("Unbreakable", "Unbreakable.mp3"));
		ringtoneList.add(new Ringtone("Wanna Be Startin", "Wanna Be Startin.mp3"));
		ringtoneList.add(new Ringtone("Whatever Happens", "Whatever Happens.mp3"));
		ringtoneList.add(new Ringtone("who is it", "who is it.mp3"));
		ringtoneList.add(new Ringtone("Why You Wanna Trip on Me", "Why You Wanna Trip on Me.mp3"));
		ringtoneList.add(new Ringtone("WORKIN DAY AND NIGHT", "WORKIN DAY AND NIGHT.mp3"));
		ringtoneList.add(new Ringtone("You are my life", "you_are_my_life.mp3"));
		ringtoneList.add(new Ringtone("You rock my world", "you_rock_my_world.mp3"));

		// Shuffled once on creation, so the order differs from this listing and can differ between
		// runs.
		Collections.shuffle(ringtoneList);
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards; there is no
	 * locking around the null check.
	 */
	public static RingtoneFactory getFactory() {
		if (factory == null) {
			factory = new RingtoneFactory();
		}
		return factory;
	}
	
	/**
	 * Rewinds index and reshuffles the shared Vector in place, so anyone holding getRingtones() sees
	 * the new order.
	 */
	public void Reset() {
		index = 0;
		Collections.shuffle(ringtoneList);
	}
	
	public boolean isOver() {
		// With the 52 entries this is false for index 0 through 51 and true from 52 on; right
		// after Reset it is false unless the list has been emptied.
		return (index >= ringtoneList.size());
	}

	public Vector<Ringtone> getRingtones() {
		// Returns the shared Vector itself, so callers see Reset's reshuffle and any changes
		// others make to it.
		return ringtoneList;
	}

}
